/*
 * Shows one class session. start puts the session id, titles and index into the intent, and the
 * view hooks read them and restore the last selected replay from the local video table.
 * loadClassDetail then fetches the class template, and bindClassInfo fills the header and builds
 * ring-menu items from the template list through bindTemplate. For an ended class that has a video
 * number, it calls loadVideoReplay, which prepares the replay list and a play button that opens
 * NewCourseVideoActivity. Fields such as seqId, mPosition, videoList and attendanceStatus are
 * shared between these callbacks and the event handlers, which reload the page, move the list
 * selection or update attendance. The database opened while restoring the selection is closed in
 * onDestroy.
 */
package com.lornevel.student.module.main.ui.course;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.ActivityHelper;
import com.lornevel.library.util.DisplayUtils;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.db.VideoDbHelper;
import com.lornevel.student.module.main.event.WorkSeqEvent;
import com.lornevel.student.module.main.request.StudentLessonRequest;
import com.lornevel.student.module.main.request.models.ClassTemplateModel;
import com.lornevel.student.module.main.request.models.VideoReplayBean;
import com.lornevel.student.module.main.ui.common.ContentActivity;
import com.lornevel.student.module.main.widgets.BitmapSpan;
import com.lornevel.student.module.main.widgets.NewClassSeqView;
import com.lornevel.student.module.main.widgets.ringmenu.RingMenuItem;
import com.lornevel.student.module.main.widgets.ringmenu.RingMenuWidget;
import com.lornevel.stulibrary.event.AttendanceEvent;
import com.lornevel.stulibrary.event.VideoSelPositionEvent;
import com.lornevel.stulibrary.utils.BitmapUtils2;
import com.lornevel.stulibrary.utils.FormatUtils;
import com.lornevel.stulibrary.utils.TopicUrlUtils;
import com.lornevel.stulibrary.widgets.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/course/ClassDetailActivity")
public class ClassDetailActivity extends ContentActivity {

    /**
     * The index travels under the key "seq", which preBindViews reads back into seqIndex; the
     * other three keys match their field names.
     */
    public static void start(Context context, String seqId, String title, String courseId, String seqIndex) {
        Intent intent = new Intent(context, ClassDetailActivity.class);
        intent.putExtra("seqId", seqId);
        intent.putExtra("title", title);
        intent.putExtra("courseId", courseId);
        intent.putExtra("seq", seqIndex);
        context.startActivity(intent);
    }


    RelativeLayout headerLayout;
    protected TextView classTitleView;
    protected TextView courseTitleView;
    protected TextView timeView;
    protected TextView statusView;
    protected LinearLayout videoPlayerContainer;
    protected RecyclerView videoListView;

    private VideoReplayAdapter videoAdapter;
    private ImageView lineImage;
    private ImageView topImage;
    private SimpleDraweeView subjectImage;

    private LinearLayout modelContainer;

    private SQLiteDatabase database;
    private SQLiteOpenHelper dbHelper;

    private NewClassSeqView seqView;
    private RingMenuWidget ringMenu;
    /**
     * Every bind replaces these items, one per template type. bindClassInfo hands them to the menu
     * in the order 1, 3, 7, 10, 5, 2 and sets the center item on its own.
     */
    public RingMenuItem firstMenuItem;
    public RingMenuItem thirdMenuItem;
    public RingMenuItem seventhMenuItem;
    public RingMenuItem tenthMenuItem;
    public RingMenuItem fifthMenuItem;
    public RingMenuItem secondMenuItem;
    public RingMenuItem centerMenuItem;
    public RelativeLayout placeholderLayout;

    private ImageView startPlayImage;
    private RelativeLayout startPlayLayout;

    private String title;
    private String seqId;
    private String courseId;
    private String seqIndex;
    private String videoUrl;
    private String videoNo;
    private String fragment;
    private String lessonTitle;
    /**
     * Index of the selected replay video. It is restored from the saved fragment, updated on each
     * list click, and used as the default selection when the replay list loads.
     */
    private int mPosition = 0;
    boolean showVideoList = true;

    /**
     * Copied from the class template and passed to the video screen as true only when it equals 1.
     */
    private int hiclassLive;

    /**
     * Attendance state from the template, overwritten to 2 by a successful submitAttendance and by
     * any AttendanceEvent; ensureVideoPlay returns early when it is 1 or 3.
     */
    private int attendanceStatus;

    private boolean isFullScreen = false;
    private boolean isAutoPlay = true;

    private List<Integer> ratios;

    private List<VideoReplayBean.VideoListBean> videoList;

    /**
     * Table name that getSavedFragment splices into its query string.
     */
    String videoTable = "video";

    /**
     * fragment starts at "0" and lessonTitle at empty, so neither is null before a template is
     * bound.
     */
    public ClassDetailActivity() {
        fragment = "0";
        lessonTitle = "";
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_class_detail);
        // Loading starts as soon as the layout is set, and the request is keyed on seqId, which is
        // read from the intent in preBindViews.
        loadClassDetail();
    }

    @Override
    protected void preBindViews() {
        super.preBindViews();
        // Any of these extras is null when the launcher did not supply it; later requests and the
        // history lookup use seqId as given.
        title = getIntent().getStringExtra("title");
        seqId = getIntent().getStringExtra("seqId");
        courseId = getIntent().getStringExtra("courseId");
        seqIndex = getIntent().getStringExtra("seq");
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        setTitleText("课次详情");
        subjectImage = (SimpleDraweeView) findViewById(R.id.subjectImageUrl);
        courseTitleView = (TextView) findViewById(R.id.tv_courseTitle);
        modelContainer = (LinearLayout) findViewById(R.id.ll_course_model_container);
        headerLayout = (RelativeLayout) findViewById(R.id.layout_header);
        classTitleView = (TextView) findViewById(R.id.classTitleView);
        timeView = (TextView) findViewById(R.id.timeView);
        statusView = (TextView) findViewById(R.id.statusView);
        lineImage = (ImageView) findViewById(R.id.img_classdetail_line);
        topImage = (ImageView) findViewById(R.id.img_classdetail_top);
        placeholderLayout = (RelativeLayout) findViewById(R.id.rl_zhanwei);
        ringMenu = (RingMenuWidget) findViewById(R.id.ringmenu);
        startPlayImage = (ImageView) findViewById(R.id.img_start_play);
        startPlayLayout = (RelativeLayout) findViewById(R.id.rl_startplay);
        ringMenu.setItemSize(50, 80);
        ringMenu.setRingRadius(64, 116);
        ringMenu.setCenterCircleRadius(56);
        ringMenu.setBorderWidth(8);
        ringMenu.setTextSize(14);
        ringMenu.setRingColor(0xffffff, 0);
        ringMenu.setBorderColor(Color.parseColor("#ffffff"), 0);
        ringMenu.setDividerColor(Color.parseColor("#ffffff"), 0);
        ringMenu.setCenterCircleColor(Color.parseColor("#ffffff"), 0);
        ringMenu.setTextColor(0xffffffff, 0xff);
        ringMenu.setBackgroundResource(R.drawable.img_bing);
        ringMenu.setCenterCircleRadius(43);
        ringMenu.setRingRadius(50, 150);
        ringMenu.setRingOffset(150, 150);

        videoPlayerContainer = (LinearLayout) findViewById(R.id.class_videoPlayerView_ll);
        videoListView = (RecyclerView) findViewById(R.id.video_listview);

        // Replay videos scroll horizontally in a single row.
        videoListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        videoAdapter = new VideoReplayAdapter(this);
        videoAdapter.setVideoClickListener(new VideoReplayAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(int position, String videoUrl) {
                mPosition = position;
                NewCourseVideoActivity.start(ClassDetailActivity.this,videoList,position,attendanceStatus,seqId,courseId,seqIndex,classTitleView.getText().toString().replace("图",""),hiclassLive==1);
            }
        });
        videoAdapter.setSelectionChangeListener(new VideoReplayAdapter.OnSelectionChangeListener() {
            @Override
            public void onSelectionChanged(int position) {
                // Keeps the newly selected entry scrolled into view.
                videoListView.scrollToPosition(position);
            }
        });

        videoListView.setAdapter(videoAdapter);
        // The exam section is a separate view, not a ring item; bindTemplate fills it and shows it
        // for template type 6.
        seqView = (NewClassSeqView) findViewById(R.id.newclassseq_examination);
        seqView.setTitle("考试");
        seqView.setBackGround(7);
        // Restoring the history position uses videoAdapter, so this call must come after the
        // adapter is created above.
        loadHistoryPosition();
    }

    /**
     * Opens the video database and restores the last selected replay index for seqId. For example,
     * a stored fragment of "2" sets mPosition to 2 and highlights the third entry, and with no row
     * the index is 0. A stored fragment that is not an integer makes parseInt throw.
     */
    public void loadHistoryPosition() {
        dbHelper = new VideoDbHelper(baseActivity);
        database = dbHelper.getWritableDatabase();
        int selectPostion = Integer.parseInt(getSavedFragment());
        Logger2.error("selectPostion===========" + selectPostion);
        mPosition = selectPostion;
        videoAdapter.setSelectedPosition(selectPostion);
        videoAdapter.notifyDataSetChanged();
        if(ActivityHelper.isFlagSet(this)) {
            ActivityHelper.resetFlag(this);
        }
    }


    @Override
    protected void onLoadingRetry() {
        super.onLoadingRetry();
        // A retry from the loading layout, or from a WorkSeqEvent, re-requests the template with
        // the current seqId.
        loadClassDetail();
    }

    @Override
    protected void initLoadingAfter() {

        // The empty state uses the class-detail empty layout, and nothing is set while
        // loadingLayout is null.
        if (loadingLayout != null) {
            loadingLayout.setEmpty(R.layout.layout_class_detail_empty);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras. Only seqId is taken from them,
        // so title, courseId and seqIndex keep their earlier values.
        setIntent(intent);
        if (getIntent() != null && getIntent().hasExtra("seqId")) {
            seqId = getIntent().getStringExtra("seqId");
            loadClassDetail();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the helper closes the database opened in loadHistoryPosition; the null check
        // covers a destroy before that method ran.
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * On success it switches to the content state before binding so the views are visible, and
     * only then shows the status dialog, which may close the screen. A failure shows the server
     * message instead.
     */
    private void loadClassDetail() {
        showLoadingState();
        StudentLessonRequest.getInstance().getClassTemplate(seqId, new ResultCallback<ClassTemplateModel>() {
            @Override
            public void onSuccess(ClassTemplateModel classTemplateModel) {
                showContentState();
                bindClassInfo(classTemplateModel);
                showClassStatusDialog(classTemplateModel);
            }

            @Override
            public void onFailure(String message) {
                showErrorMessage(message);
            }
        });
    }

    boolean isVideoLoaded = false;

    /**
     * Binds the template response to the header, ring menu and exam view, then loads the replay
     * only for an ended class. Menu items are replaced only for the types present, so a type
     * missing from this response keeps its item from an earlier bind, or stays null if it was
     * never bound.
     */
    private void bindClassInfo(final ClassTemplateModel classInfoModel) {
        this.videoNo = classInfoModel.videoNo;
        hiclassLive = classInfoModel.hiclassLive;
        // A non-empty video number hides the divider line and the placeholder area, which leaves
        // room for the replay player.
        if (classInfoModel.videoNo != null && !TextUtils.isEmpty(classInfoModel.videoNo)) {
            lineImage.setVisibility(View.GONE);
            placeholderLayout.setVisibility(View.GONE);
        } else {
            lineImage.setVisibility(View.VISIBLE);
            placeholderLayout.setVisibility(View.VISIBLE);
        }
        // Without an icon URL the title is set directly; otherwise the view is updated only once
        // Glide delivers the bitmap.
        if (TextUtils.isEmpty(classInfoModel.subjectIconUrl)) {

            classTitleView.setText(classInfoModel.title);
        } else {
            // the leading placeholder character is replaced by the subject icon
            final SpannableString titleSpannable = new SpannableString("图 " + classInfoModel.title);
            Glide.with(baseActivity).asBitmap().load(classInfoModel.subjectIconUrl).into(new
                                                                                                          SimpleTarget<Bitmap>() {
                                                                                                              @Override
                                                                                                              public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                                                                                  Bitmap bitmap = resource;

                                                                                                                  // The icon is scaled to 52 by 18 dp and spans only
                                                                                                                  // index 0, the 图 character, so the space and the
                                                                                                                  // title after it stay as text.
                                                                                                                  Bitmap scaledBitmap = BitmapUtils2.scaleBitmap(bitmap, DisplayUtils.dpToPx(ClassDetailActivity.this, 52),
                                                                                                                          DisplayUtils.dpToPx(ClassDetailActivity.this, 18));
                                                                                                                  titleSpannable.setSpan(new BitmapSpan(baseActivity,
                                                                                                                          scaledBitmap), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                                                                                  classTitleView.setText(titleSpannable);
                                                                                                              }
                                                                                                          });

        }
        // lessonTitle is stored only when the course title is present; otherwise it keeps its
        // previous value.
        if(!TextUtils.isEmpty(classInfoModel.courseTitle)) {
            courseTitleView.setText(classInfoModel.courseTitle);
            lessonTitle= classInfoModel.title;
        }
        // Joins week, time and the start–end range into one line; for example week W, time T,
        // start 08:00 and end 09:30 give "W T 08:00-09:30".
        timeView.setText(FormatUtils.concat(classInfoModel.week, " ", classInfoModel.time, " ",
                classInfoModel.startTime, "-", classInfoModel.endTime));
        // Only 1 and 2 have their own labels. Status 3, the transferred, frozen and refunded
        // states 5 to 7, and any other value all show "ended".
        if (classInfoModel.status == 1) {
            statusView.setText("即将开始");
        } else if (classInfoModel.status == 2) {
            statusView.setText("正在上课");
        } else {
            statusView.setText("已结束");
        }
        attendanceStatus = classInfoModel.attendanceStatus;
        // Each template entry goes through bindTemplate with its own type and status, and the
        // course id comes from the response rather than from the intent.
        for (int i = 0; i < classInfoModel.templateList.size(); i++) {
            bindTemplate(classInfoModel.courseId, classInfoModel.templateList.get(i).templateType,
                    classInfoModel.templateList.get(i).templateStatus, classInfoModel.templateList.get(i));
        }
        // The menu is cleared and refilled with the six fixed items in this order; the center item
        // comes from type 8 or 9 and is set separately.
        ringMenu.clearMenu();
        ringMenu.setMenuItems(new ArrayList<RingMenuItem>() {

            {
                add(firstMenuItem);
                add(thirdMenuItem);
                add(seventhMenuItem);
                add(tenthMenuItem);
                add(fifthMenuItem);
                add(secondMenuItem);
            }

        });
        ringMenu.setCenterCircle(centerMenuItem);

        // Status 3 with a video number loads the replay in homework mode, so no loading dialog is
        // shown and a failure just hides the player. The restored mPosition is the default
        // selection.
        if (classInfoModel.status == 3 && !TextUtils.isEmpty(classInfoModel.videoNo)) {
            loadVideoReplay(TopicUrlUtils.REPLAY_VIDEO_TYPE, mPosition, true, false);
        }
    }

    /**
     * Maps a template type to its slot: types 1, 2, 3, 5, 7 and 10 get ring items, 6 fills the
     * exam view, 8 and 9 become the center item, and any other type is ignored.
     */
    public void bindTemplate(String courseId, int templateType, int templateStatus, ClassTemplateModel.TemplateListBean templateListBean) {


        switch (templateType) {
            case 1:
                firstMenuItem = new RingMenuItem(templateListBean.templateName, this, ringMenu);
                firstMenuItem.bind(templateListBean, seqId, courseId);
                break;
            case 2:
                secondMenuItem = new RingMenuItem(templateListBean.templateName, this, ringMenu);
                secondMenuItem.bind(templateListBean, seqId, courseId);
                break;
            case 3:
                thirdMenuItem = new RingMenuItem(templateListBean.templateName, this, ringMenu);
                thirdMenuItem.bind(templateListBean, seqId, courseId);
                break;
            case 5:
                fifthMenuItem = new RingMenuItem(templateListBean.templateName, this, ringMenu);
                fifthMenuItem.bind(templateListBean, seqId, courseId);
                break;
            case 6:
                seqView.setTemplateStatus(templateStatus);
                seqView.setVisibility(View.VISIBLE);
                seqView.setData(templateListBean, seqId, courseId);
                break;
            case 7:
                seventhMenuItem = new RingMenuItem(templateListBean.templateName, this, ringMenu);
                seventhMenuItem.bind(templateListBean, seqId, courseId);
                break;
            // Type 8 has no break and falls through to 9, so both share the center slot and
            // whichever comes later in the list wins.
            case 8:

            case 9:
                centerMenuItem = new RingMenuItem(templateListBean.templateName, this, ringMenu);
                centerMenuItem.bind(templateListBean, seqId, courseId);
                break;
            case 10:
                tenthMenuItem = new RingMenuItem(templateListBean.templateName, this, ringMenu);
                tenthMenuItem.bind(templateListBean, seqId, courseId);
                break;

        }
    }

    /**
     * Only states 5 and up show a dialog. States 5, 6 and 7 pick the transferred, frozen and
     * refunded messages, and a higher value still shows the dialog with a null title. Confirming
     * closes the activity.
     */
    private void showClassStatusDialog(ClassTemplateModel classInfoModel) {
        if (classInfoModel.status < 5) {
            return;
        }
        String title = null;
        if (classInfoModel.status == 5) {
            title = getResources().getString(R.string.this_class_is_turned_class);
        } else if (classInfoModel.status == 6) {
            title = getResources().getString(R.string.this_class_is_freezed);
        } else if (classInfoModel.status == 7) {
            title = getResources().getString(R.string.this_class_is_refunded);
        }
        DialogHelper.showConfirmDialogWithFlag(this, title, null, null, null, "确认",
                new DialogHelper.DialogCallback() {
                    @Override
                    public void onClick(Dialog dialog) {
                        finish();
                    }
                }, false);
    }

    private void releaseVideo() {

    }

    private void playVideo(final String videoUrl) {

    }

    private void ensureVideoPlay() {
        // Attendance states 1 and 3 return before any release or play call.
        if (attendanceStatus == 1 || attendanceStatus == 3) {
            return;
        }
        releaseVideo();
        playVideo(videoUrl);
    }

    /**
     * Posts attendance for seqId; on success the local state becomes 2 and the ActivityHelper flag
     * is cleared. On failure a dialog offers to resubmit, and its submit button calls this method
     * again, so each retry is a new request with its own loading indicator.
     */
    private void submitAttendance() {
        showLoading();
        StudentLessonRequest.getInstance().markAttendance(String.valueOf(seqId), new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissLoading();
                showToast("操作成功");
                attendanceStatus = 2;
                if(ActivityHelper.isFlagSet(ClassDetailActivity.this)) {
                    ActivityHelper.resetFlag(ClassDetailActivity.this);
                }
            }

            @Override
            public void onFailure(String message) {

                dismissLoading();
                DialogHelper.showConfirmDialogWithFlag(ClassDetailActivity.this,
                        "提示", "纳入考勤失败，请重新提交", "取消", null, "提交",
                        new DialogHelper.DialogCallback() {
                            @Override
                            public void onClick(Dialog dialog) {
                                submitAttendance();
                            }
                        }, false);
            }
        });
    }

    /**
     * Fetches the replay list for videoNo and seqId. defaultSelection must be a valid index: with
     * a restored index of 2 and two videos, size 2 is not greater than 2, so the player is hidden.
     * When homework is true the loading dialog is skipped, and a failure hides the player instead
     * of showing a toast.
     */
    private void loadVideoReplay(int videoType, final int defaultSelection, final boolean homework, final boolean checkAttendance) {

        if (!homework) {
            showLoading();
        }
        StudentLessonRequest.getInstance().getVideoReplay(videoNo, seqId, videoType, new ResultCallback<VideoReplayBean>() {
            @Override
            public void onSuccess(VideoReplayBean videoReplayBean) {
                // dismissLoading runs even in homework mode, where showLoading was not called.
                dismissLoading();
                if (videoReplayBean.getVideoList() != null && videoReplayBean.getVideoList().size() > defaultSelection) {
                    videoPlayerContainer.setVisibility(View.VISIBLE);
                    startPlayLayout.setVisibility(View.VISIBLE);
                    // URL, list and ratios come from the selected entry and are kept in fields for
                    // later playback calls.
                    videoUrl = videoReplayBean.getVideoList().get(defaultSelection).getUrl();
                    videoList=videoReplayBean.getVideoList();
                    ratios = videoReplayBean.getVideoList().get(defaultSelection).getRatios();
                    // The play button opens the video screen at defaultSelection as captured here,
                    // not at any later list click.
                    startPlayImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NewCourseVideoActivity.start(ClassDetailActivity.this,videoList,defaultSelection,attendanceStatus,seqId,courseId,seqIndex,classTitleView.getText().toString().replace("图",""),hiclassLive==1);
                        }
                    });

                    // A single video needs no picker, so the list is hidden; with more than one,
                    // the adapter gets the list and highlights the default entry.
                    if (videoReplayBean.getVideoList().size() == 1) {
                        showVideoList = false;
                        videoListView.setVisibility(View.GONE);
                    } else {
                        showVideoList = true;
                        videoListView.setVisibility(View.VISIBLE);
                        videoAdapter.setData(videoReplayBean.getVideoList());
                        videoAdapter.setSelectedPosition(defaultSelection);
                    }
                } else {
                    videoPlayerContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                if (homework) {
                    videoPlayerContainer.setVisibility(View.GONE);
                } else {
                    showToast(message);
                }
            }
        });
    }

    /**
     * Reads the first row for seqId from the video table and returns its fragment column, or the
     * default "0" when no row matches. It relies on database having been opened by
     * loadHistoryPosition, and it closes the cursor before returning.
     */
    public String getSavedFragment() {

        String selectFragment = "0";

        // seqId is bound as a query parameter, while the table name is concatenated inside quotes.
        Cursor cursor = database.rawQuery("select * from '" + videoTable + "' where seqid=?", new String[]{seqId});
        if (cursor.moveToFirst()) {
            String recordID = cursor.getString(cursor.getColumnIndex("seqid"));
            int position = cursor.getInt(cursor.getColumnIndex("position"));

            selectFragment = cursor.getString(cursor.getColumnIndex("fragment"));
            Logger2.info("getHistoryPlayTime:  saveFragment==" + selectFragment);
        }
        cursor.close();
        return selectFragment;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WorkSeqEvent event) {
        onLoadingRetry();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoSelPositionEvent event) {
        // Moves only the highlighted list entry; mPosition is left unchanged.
        videoAdapter.setSelectedPosition(event.position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AttendanceEvent event) {
        // Keeps attendanceStatus current, so the next launch of the video screen passes the new
        // value.
        attendanceStatus = event.attendance;
        Logger2.error("考勤状态更新===" + event.attendance);
    }

}
