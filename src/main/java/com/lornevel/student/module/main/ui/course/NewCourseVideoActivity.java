/*
 * Plays a lesson's replay videos and can hold playback behind an attendance confirmation. It also
 * opens quiz overlays while playback is inside a topic's time window. getArgument reads the intent
 * extras and opens the progress database, and onCreate wires the answer sheets and the player
 * callback. playCurrentVideo loads the video at position and turns its topics into key-frame
 * markers. As progress arrives, findTopicAt maps the current second to a topic, and
 * updateTopicView picks a dialog or answer sheet by business type; submitAnswer grades locally
 * against topicAnswer. Play start, pause, end and a 15-second timer are reported to the server
 * through reportPlayMode, which sends back the recordId from the previous reply; playback progress
 * is saved in SQLite on destroy and restored on the first play begin.
 */
package com.lornevel.student.module.main.ui.course;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.liteav.demo.play.bean.TCPlayKeyFrameDescInfo;
import com.tencent.liteav.demo.play.utils.TCTimeUtil;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.db.VideoDbHelper;
import com.lornevel.student.module.main.request.StudentLessonRequest;
import com.lornevel.student.module.main.request.models.LivingRecordBean;
import com.lornevel.student.module.main.request.models.VideoLogListBean;
import com.lornevel.student.module.main.request.models.VideoReplayBean;
import com.lornevel.student.module.main.ui.answer.AnswerResultDialogFragment;
import com.lornevel.student.module.main.ui.answer.PhysicalTestDialogFragment;
import com.lornevel.student.module.main.ui.answer.TopicDialogFragment;
import com.lornevel.student.module.main.widgets.popup.PlaySpeedPopup;
import com.lornevel.student.module.main.widgets.popup.VideoSelectPopup;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.event.AttendanceEvent;
import com.lornevel.stulibrary.event.VideoSelPositionEvent;
import com.lornevel.stulibrary.utils.Constants;
import com.lornevel.stulibrary.utils.DeviceInfoUtils;
import com.lornevel.stulibrary.utils.RxTimer;
import com.lornevel.stulibrary.utils.SpUtils;
import com.lornevel.stulibrary.utils.UserInfo;
import com.lornevel.stulibrary.widgets.dialog.DialogHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registered under this route path so the screen can be opened through the router by path string
 * as well as through the start helper below.
 */
@Route(path = "/libsuperplayer/courseVideoActivity")
public class NewCourseVideoActivity extends BaseVideoActivity {

    /**
     * Flag values passed to reportPlayMode: START on the first begin of a play run, TIMER on each
     * 15-second tick, PAUSE on pause, END when a video ends or the activity is destroyed.
     */
    public static final int PLAY_MODE_START = 1;
    public static final int PLAY_MODE_TIMER = 2;
    public static final int PLAY_MODE_PAUSE = 3;
    public static final int PLAY_MODE_END = 4;
    /**
     * Videos of the lesson, read from the intent under URL_LIST_KEY; position indexes into it, and
     * each entry's topic list drives the quiz overlays.
     */
    public List<VideoReplayBean.VideoListBean> videoUrlList;
    private String courseId;
    private String seqId;
    /**
     * Index of the playing video in videoUrlList. It is advanced when a video ends, set by the
     * selection popup, and saved as the "fragment" column so progress is restored only for the
     * same video.
     */
    private int position;
    private String title;
    private SuperPlayerView playerView;

    private PlaySpeedPopup speedPopup;
    private VideoSelectPopup positionPopup;
    /**
     * Last progress from the player in milliseconds; onProgress divides it by 1000 before the
     * topic lookup, and saveReplayProgress stores it on destroy.
     */
    private int mProgress;
    private LinearLayout sendLayout;
    private LinearLayout abcAnswerLayout;
    private FrameLayout signMediaLayout;
    private TextView signConfirmText;
    private TextView signCancelText;
    private LinearLayout yesAnswerLayout;
    private String sequence;
    /**
     * Read from the intent with a default of 2; any other value shows the sign-in overlay, and
     * playback starts only after submitAttendance succeeds.
     */
    private int attendanceStatus;
    private CheckBox optionA;
    private CheckBox optionB;
    private CheckBox optionC;
    private CheckBox optionD;
    private CheckBox optionE;
    private CheckBox optionYes;
    private CheckBox optionNo;
    private ImageView abcCloseButton;
    private ImageView yesCloseButton;
    private ImageView abcSubmitButton;
    private ImageView yesSubmitButton;
    /**
     * The five lettered boxes in A to E order. Index i is shown when optionNum is greater than i,
     * and each checked box's tag string is appended, in this order, to build the answer.
     */
    private List<CheckBox> optionBoxes = new ArrayList<>();
    /**
     * Boxes are added when checked and removed by view id when unchecked, all inside
     * optionCheckListener.
     */
    private List<CompoundButton> selectedButtons = new ArrayList<>();
    /**
     * Key of the topic whose overlay was last opened: its topicId, or its numeric id as a string
     * when topicId is null. onProgress compares against it so an overlay opens once per entry into
     * a topic window; null means no topic window is active.
     */
    private String currentTopicKey;
    private TopicDialogFragment topicDialog;
    private PhysicalTestDialogFragment physicalTestDialog;
    /**
     * Topics of the video at position, replaced by playCurrentVideo; findTopicAt reads it and
     * needs it non-null.
     */
    private List<VideoLogListBean.TopicListBean> topicList;

    /**
     * Topic that the answer sheets and submitAnswer work on; it keeps its value after playback
     * leaves the topic window.
     */
    private VideoLogListBean.TopicListBean currentTopic;
    private VideoLogListBean.TopicListBean topicAtProgress;

    /**
     * Shared by boxes A to E. Submit is enabled while any box is checked. For single-answer
     * topics, checking one box unchecks the others, and each of those setChecked(false) calls
     * re-enters this listener as an uncheck. For type 99 with selectNum above one, a check that
     * pushes the selection past selectNum is undone and a toast reports the limit.
     */
    CompoundButton.OnCheckedChangeListener optionCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Recomputed on every change, so submit turns off again as soon as the last checked
            // box is cleared.
            abcSubmitButton.setEnabled(false);
            for (int i = 0; i < optionBoxes.size(); i++) {
                if (optionBoxes.get(i).isChecked()) {
                    abcSubmitButton.setEnabled(true);
                }
            }
            if (isChecked) {
                selectedButtons.add(buttonView);
            } else {
                // On uncheck the box is removed by id and the method returns at once, so the
                // exclusivity and limit rules below run only for checks.
                for (int j = 0; j < selectedButtons.size(); j++) {
                    if (buttonView.getId() == selectedButtons.get(j).getId()) {
                        selectedButtons.remove(j);
                        return;
                    }
                }
            }
            // Single-answer cases: topic type 2, or type 99 with selectNum 1. Checking a box
            // leaves it as the only checked box.
            if (currentTopic != null && currentTopic.getTopicType() == 2 || (currentTopic.getTopicType() == 99
                    && currentTopic.getSelectNum() == 1)) {
                if (isChecked) {
                    for (int i = 0; i < optionBoxes.size(); i++) {
                        if (buttonView.getId() == optionBoxes.get(i).getId()) {
                            optionBoxes.get(i).setChecked(true);
                        } else {
                            optionBoxes.get(i).setChecked(false);
                        }
                    }
                }
            } else if (currentTopic.getTopicType() == 3) {

            } else if (currentTopic.getTopicType() == 99) {
                // The joined tag length is compared with selectNum. For example, with selectNum 2
                // and one-character tags "A", "C" and "D", the length is 3, so the box just
                // checked is unchecked again and the limit toast is shown.
                if (isChecked) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < optionBoxes.size(); i++) {
                        if (optionBoxes.get(i).isChecked()) {
                            builder.append((String) optionBoxes.get(i).getTag());
                        }
                    }
                    if (builder.length() > currentTopic.getSelectNum()) {
                        buttonView.setChecked(false);
                        showToast("最多只能选" + currentTopic.getSelectNum() + "个选项");
                    }
                }
            }
        }
    };

    /**
     * Packs the arguments as extras under the keys that getArgument reads back; the list is cast
     * to Serializable so it can travel in the intent, and seq lands in the sequence field.
     */
    public static void start(Context context, List<VideoReplayBean.VideoListBean> urlList, int position,
                             int attendanceStatus, String seqId, String courseId, String seq, String title, boolean isHiClass) {
        Intent intent = new Intent(context, NewCourseVideoActivity.class);
        intent.putExtra(URL_LIST_KEY, (Serializable) urlList);
        intent.putExtra("position", position);
        intent.putExtra("attendanceStatus", attendanceStatus);
        intent.putExtra("seqId", seqId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("seq", seq);
        intent.putExtra("title", title);
        intent.putExtra("isHiclass", isHiClass);
        context.startActivity(intent);
    }

    public static final String URL_LIST_KEY = "urlList";
    /**
     * Table holding one progress row per seqId, with userid, seqid, fragment and position columns;
     * the name is quoted inside the SQL below.
     */
    String tableName = "video";
    /**
     * Opened in getArgument and closed in onDestroy; database is its writable handle, used for
     * both restoring and saving progress.
     */
    private SQLiteOpenHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * This is computed once, when the class is first loaded, with the user id current at that
     * moment. Eye-mode keys use the same format with the user id read at each use, per user,
     * course and seqId.
     */
    public static final String OPEN_FLAG_PREFIX = "open_" + UserInfo.getInstance().getUserId() + "_";
    /**
     * When true, a play begin shows the chat layout after a 500 ms delay instead of reporting
     * START and starting the replay timer.
     */
    private boolean isHiclass;
    /**
     * Rate passed to playerView.updateRate and used to preselect the entry in the speed popup.
     */
    int playbackRate = Constants.DEFAULT_PLAY_RATE;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceInfoUtils.setFullScreenMode(this);
        setContentView(R.layout.activity_video_course);
        // Must run before the player callback can fire, because it sets seqId and position and
        // opens the database that onVideoPlayBegin queries.
        getArgument();
        abcAnswerLayout = (LinearLayout) findViewById(R.id.ll_video_answersheet_abc);
        yesAnswerLayout = (LinearLayout) findViewById(R.id.ll_video_answersheet_yes);
        abcSubmitButton = (ImageView) findViewById(R.id.img_option_submit_abc);
        // Both submit buttons start disabled; the option listeners enable them only when a
        // selection exists.
        abcSubmitButton.setEnabled(false);
        yesSubmitButton = (ImageView) findViewById(R.id.img_option_submit_yes);
        yesSubmitButton.setEnabled(false);
        abcCloseButton = (ImageView) findViewById(R.id.img_abc_close);
        yesCloseButton = (ImageView) findViewById(R.id.img_yes_close);
        signConfirmText = (TextView) findViewById(R.id.tv_videosign_confirm);
        signCancelText = (TextView) findViewById(R.id.tv_videosign_cancle);
        signMediaLayout = (FrameLayout) findViewById(R.id.media_videosign);
        sendLayout = (LinearLayout) findViewById(R.id.ll_video_send);

        optionA = (CheckBox) findViewById(R.id.option_a);
        optionB = (CheckBox) findViewById(R.id.option_b);
        optionC = (CheckBox) findViewById(R.id.option_c);
        optionD = (CheckBox) findViewById(R.id.option_d);
        optionE = (CheckBox) findViewById(R.id.option_e);
        optionYes = (CheckBox) findViewById(R.id.option_yes);
        optionNo = (CheckBox) findViewById(R.id.option_no);
        // Only A to E share optionCheckListener; the Yes and No boxes get their own mutually
        // exclusive listeners further down.
        optionA.setOnCheckedChangeListener(optionCheckListener);
        optionB.setOnCheckedChangeListener(optionCheckListener);
        optionC.setOnCheckedChangeListener(optionCheckListener);
        optionD.setOnCheckedChangeListener(optionCheckListener);
        optionE.setOnCheckedChangeListener(optionCheckListener);
        optionBoxes.add(optionA);
        optionBoxes.add(optionB);
        optionBoxes.add(optionC);
        optionBoxes.add(optionD);
        optionBoxes.add(optionE);

        playerView = (SuperPlayerView) findViewById(R.id.super_video_view);
        // This callback is the hub for playback events: begin, end, pause, progress and the
        // control-bar buttons all arrive here.
        playerView.setPlayerViewCallback(new SuperPlayerView.OnSuperPlayerViewCallback() {
            @Override
            public void onStartFullScreenPlay() {

            }

            @Override
            public void onStopFullScreenPlay() {

            }

            @Override
            public void onClickFloatCloseBtn() {

            }

            @Override
            public void onClickSmallReturnBtn() {
                finish();
            }

            @Override
            public void onStartFloatWindowPlay() {

            }

            @Override
            public void onVideoPlayBegin(long leftTime) {
                dismissLoading();
                if (isHiclass) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playerView.showChatLayout();
                        }
                    }, 500);
                } else {
                    // readyForReport starts true and is set back to true by pause and end, so
                    // START and the timer begin once per play run instead of on every begin
                    // callback.
                    if (readyForReport) {
                        readyForReport = false;
                        reportPlayMode(PLAY_MODE_START);
                        startReplayTimer();
                    }
                }
                // Restores progress once per activity from the row for seqId. A seek happens only
                // when the stored user matches the current user, the stored fragment equals the
                // current position as a string, and the stored progress is over 1000 ms. For
                // example, 65000 seeks to second 65. The flag is cleared whether or not a seek
                // happened.
                if (shouldRestoreProgress && seqId != null) {
                    Cursor cursor = database.rawQuery("select * from '" + tableName + "' where seqid=?", new String[]{seqId});
                    if (cursor.moveToFirst()) {
                        String userId = cursor.getString(cursor.getColumnIndex("userid"));
                        if (userId != null) {
                            if (UserInfo.getInstance().getUserId().equals(userId)) {
                                String seqId = cursor.getString(cursor.getColumnIndex("seqid"));
                                int position1 = cursor.getInt(cursor.getColumnIndex("position"));
                                String fragment = cursor.getString(cursor.getColumnIndex("fragment"));
                                if (("" + position).equals(fragment) && NewCourseVideoActivity.this.seqId.equals(seqId)) {
                                    if (position1 > 1000) {
                                        playerView.seekTo(position1 / 1000);
                                        showToast("上次观看到" + TCTimeUtil.formattedTime(position1 / 1000));
                                    }
                                }
                            }
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    shouldRestoreProgress = false;
                }
            }

            @Override
            public void onVideoPlayEnd() {
                // readyForReport is set first so the next begin reports START again. If this was
                // not the last video, playback moves to the next one and an event carries the new
                // index to listeners. Open dialogs and sheets are then closed, since their topic
                // windows belonged to the video that ended.
                readyForReport = true;
                cancelReplayTimer();
                reportPlayMode(PLAY_MODE_END);
                if (position < videoUrlList.size() - 1) {
                    position += 1;
                    playCurrentVideo();
                    VideoSelPositionEvent event = new VideoSelPositionEvent();
                    event.position = position;
                    EventBus.getDefault().post(event);
                }
                if (topicDialog != null && topicDialog.getDialog() != null && topicDialog.getDialog().isShowing()) {
                    topicDialog.dismissAllowingStateLoss();
                }
                if (physicalTestDialog != null && physicalTestDialog.getDialog() != null && physicalTestDialog.getDialog().isShowing()) {
                    physicalTestDialog.dismissAllowingStateLoss();
                }
                abcAnswerLayout.setVisibility(View.GONE);
                yesAnswerLayout.setVisibility(View.GONE);
                playerView.setOptionVisible(false);
            }

            @Override
            public void onPlayPause() {
                // Pausing stops the 15-second reports and reports PAUSE; the next begin reports
                // START again because readyForReport is now true.
                readyForReport = true;
                cancelReplayTimer();
                reportPlayMode(PLAY_MODE_PAUSE);
            }

            @Override
            public void onPlayResume() {

            }

            @Override
            public void onProgress(int progress) {
                // Progress arrives in milliseconds, but topics are matched in whole seconds.
                // Inside a window, the view updates only when no key is recorded or the topic's
                // key differs from currentTopicKey. Outside every window the key is cleared, so
                // coming back into the same topic opens its overlay again.
                mProgress = progress;
                if (topicList != null && topicList.size() > 0) {
                    topicAtProgress = findTopicAt(progress / 1000);
                    if (topicAtProgress != null) {
                        currentTopic = topicAtProgress;
                        if (currentTopicKey == null) {
                            updateTopicView();
                        } else {
                            String topicKey = (topicAtProgress.getTopicId() == null) ? ("" + topicAtProgress.getId()) : topicAtProgress.getTopicId();
                            if (!currentTopicKey.equals(topicKey)) {
                                updateTopicView();
                            }
                        }
                    } else {
                        currentTopicKey = null;
                    }
                }
            }

            @Override
            public void onEyesModeClick(View view) {
                // The eye-mode flag is kept in SpUtils under the per-user, per-course, per-seqId
                // key; turning it off removes the key instead of storing false.
                if (!SpUtils.getBoolean(eyeModeKey())) {
                    SpUtils.setBoolean(eyeModeKey(), true);
                    showEyeMode(true);
                    ((ImageView) view).setImageResource(R.drawable.img_huyan_open);
                } else {
                    SpUtils.remove(eyeModeKey());
                    hideEyeMode();
                    ((ImageView) view).setImageResource(R.drawable.img_huyan);
                }
            }

            @Override
            public void onSelSpeed(View view) {
                showPlaySpeedPopup(view);
            }

            @Override
            public void onSelPosition(View view) {
                showPositionPopup(view);
            }
        });

        // Reapplies a stored eye mode on open, passing false to showEyeMode where the button click
        // passes true, and shows the open icon when the full-screen controller and its eye view
        // exist.
        restoreEyesMode();

        // With attendance not yet confirmed, playback waits for the confirm button, and cancel
        // closes the screen; otherwise the current video plays right away.
        if (attendanceStatus != 2) {
            signMediaLayout.setVisibility(View.VISIBLE);
            signConfirmText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitAttendance();
                }
            });
            signCancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            playCurrentVideo();
        }

        // Yes and No act as a pair: checking one unchecks the other, and submit stays enabled
        // while either is checked.
        optionYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    optionNo.setChecked(false);
                    yesSubmitButton.setEnabled(true);
                } else {
                    if (optionNo.isChecked()) {
                        yesSubmitButton.setEnabled(true);
                    } else {
                        yesSubmitButton.setEnabled(false);
                    }
                }
            }
        });

        optionNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    optionYes.setChecked(false);
                    yesSubmitButton.setEnabled(true);
                } else {
                    if (optionYes.isChecked()) {
                        yesSubmitButton.setEnabled(true);
                    } else {
                        yesSubmitButton.setEnabled(false);
                    }
                }
            }
        });

        // Closing after confirmation only hides the sheet. It does not reopen while playback stays
        // in the same topic window, because onProgress updates only when the topic key changes.
        abcCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showConfirmDialogWithFlag(NewCourseVideoActivity.this, "提示",
                        " 关闭答题页后需要重新进入才能继续作答，是否要关闭答题？", "取消", null,
                        "确认关闭", new DialogHelper.DialogCallback() {
                            @Override
                            public void onClick(Dialog dialog) {
                                abcAnswerLayout.setVisibility(View.GONE);
                                playerView.setOptionVisible(false);
                            }
                        }, false);
            }
        });
        yesCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showConfirmDialogWithFlag(NewCourseVideoActivity.this, "提示",
                        " 关闭答题页后需要重新进入才能继续作答，是否要关闭答题？", "取消", null,
                        "确认关闭", new DialogHelper.DialogCallback() {
                            @Override
                            public void onClick(Dialog dialog) {
                                yesAnswerLayout.setVisibility(View.GONE);
                                playerView.setOptionVisible(false);
                            }
                        }, false);

            }
        });
        // The answer is the concatenated tags of checked boxes in A to E order. Type 3 needs at
        // least two characters; every other type is submitted as built.
        abcSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < optionBoxes.size(); i++) {
                    if (optionBoxes.get(i).isChecked()) {
                        builder.append((String) optionBoxes.get(i).getTag());
                    }
                }
                if (currentTopic.getTopicType() == 3) {
                    if (builder.toString().length() < 2) {
                        showToast("至少选择两个答案");
                    } else {
                        submitAnswer(builder.toString());
                    }
                } else if (currentTopic.getTopicType() == 99) {
                    submitAnswer(builder.toString());
                } else {
                    submitAnswer(builder.toString());
                }
            }
        });
        yesSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionYes.isChecked() || optionNo.isChecked()) {
                    // No is sent as "0" and Yes as "1"; nothing is sent while neither is checked.
                    submitAnswer(optionNo.isChecked() ? "0" : "1");
                }
            }
        });
    }

    private void restoreEyesMode() {
        if (SpUtils.getBoolean(eyeModeKey())) {
            showEyeMode(false);
            if (null!= playerView.mControllerFullScreen) {
                if (null!= playerView.mControllerFullScreen.imgEyesView) {
                    playerView.mControllerFullScreen.imgEyesView.setImageResource(R.drawable.img_huyan_open);
                }
            }
        }
    }

    /**
     * For example, user 7, course 3 and seqId 12 give "open_7_3_12".
     */
    private String eyeModeKey() {
        return "open_" + UserInfo.getInstance().getUserId() + "_" + courseId + "_" + seqId;
    }

    /**
     * Closes any open topic or physical test dialog, records the new topic key, then acts on
     * business type. Types 7 and 18 open the topic dialog, 41 opens the physical test dialog with
     * topicAnswer as its URL, 1 shows the Yes/No sheet and 12 shows the lettered sheet. Any other
     * type only records the key.
     */
    private void updateTopicView() {
        if (topicDialog != null && topicDialog.getDialog() != null && topicDialog.getDialog().isShowing()) {
            topicDialog.dismissAllowingStateLoss();
        }
        if (physicalTestDialog != null && physicalTestDialog.getDialog() != null && physicalTestDialog
                .getDialog().isShowing()) {
            physicalTestDialog.dismissAllowingStateLoss();
        }
        currentTopicKey = (currentTopic.getTopicId() == null) ? ("" + currentTopic.getId()) : currentTopic
                .getTopicId();
        if (currentTopic.getBusinessType() == 7 || currentTopic.getBusinessType() == 18) {
            if (abcAnswerLayout.getVisibility() == View.VISIBLE || yesAnswerLayout.getVisibility() == View
                    .VISIBLE) {
                abcAnswerLayout.setVisibility(View.GONE);
                yesAnswerLayout.setVisibility(View.GONE);
                playerView.setOptionVisible(false);
            }
            showTopicDialog(currentTopic.getTopicType(), currentTopic.getWorkId(), currentTopic.getTopicId());
        } else if (currentTopic.getBusinessType() == 41) {
            if (abcAnswerLayout.getVisibility() == View.VISIBLE || yesAnswerLayout.getVisibility() == View
                    .VISIBLE) {
                abcAnswerLayout.setVisibility(View.GONE);
                yesAnswerLayout.setVisibility(View.GONE);
                playerView.setOptionVisible(false);
            }
            showPhysicalTestDialog(currentTopic.getTopicAnswer());
        } else if (currentTopic.getBusinessType() == 1) {
            if (abcAnswerLayout.getVisibility() == View.VISIBLE) {
                abcAnswerLayout.setVisibility(View.GONE);
            }
            playerView.setOptionVisible(true);
            yesAnswerLayout.setVisibility(View.VISIBLE);
            optionYes.setChecked(false);
            optionNo.setChecked(false);
        } else if (currentTopic.getBusinessType() == 12) {
            if (yesAnswerLayout.getVisibility() == View.VISIBLE) {
                yesAnswerLayout.setVisibility(View.GONE);
            }
            abcAnswerLayout.setVisibility(View.VISIBLE);
            playerView.setOptionVisible(true);
            // Clearing the boxes fires optionCheckListener for each, which leaves submit disabled
            // for the new topic.
            optionA.setChecked(false);
            optionB.setChecked(false);
            optionC.setChecked(false);
            optionD.setChecked(false);
            optionE.setChecked(false);

            for (int i = 0; i < optionBoxes.size(); i++) {
                optionBoxes.get(i).setVisibility(View.GONE);
            }
            // Only the first optionNum boxes are shown; for example, optionNum 3 shows A, B and C
            // and hides D and E.
            for (int i = 0; i < currentTopic.getOptionNum(); i++) {
                optionBoxes.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Missing extras fall back to position 0, attendance 2 (no sign-in overlay) and isHiclass
     * false. The writable database opened here stays open until onDestroy closes the helper.
     */
    public void getArgument() {
        videoUrlList = (List<VideoReplayBean.VideoListBean>) getIntent().getSerializableExtra(URL_LIST_KEY);
        position = getIntent().getIntExtra("position", 0);
        attendanceStatus = getIntent().getIntExtra("attendanceStatus", 2);
        seqId = getIntent().getStringExtra("seqId");
        courseId = getIntent().getStringExtra("courseId");
        sequence = getIntent().getStringExtra("seq");
        title = getIntent().getStringExtra("title");
        dbHelper = new VideoDbHelper(baseActivity);
        database = dbHelper.getWritableDatabase();
        isHiclass = getIntent().getBooleanExtra("isHiclass", false);
    }

    /**
     * Returns without playing when the list is null or empty. topicList is swapped before playback
     * starts so that onProgress checks the new video's topics.
     */
    private void playCurrentVideo() {
        if (videoUrlList == null || videoUrlList.size() == 0) {
            return;
        }
        topicList = videoUrlList.get(position).getTopicList();
        SuperPlayerModel superPlayerModel = new SuperPlayerModel();
        superPlayerModel.url = videoUrlList.get(position).getUrl();
        superPlayerModel.title = title;
        // With more than one video, the title gets an episode suffix numbered from one; for
        // example, position 2 appends "第3集".
        if (videoUrlList.size() > 1) {
            superPlayerModel.title = title + " " + "第" + (position + 1) + "集";
        } else {
            superPlayerModel.title = title;
        }
        // Each topic becomes a key-frame marker built from its title and start and end seconds;
        // null clears the markers left by the previous video.
        if (topicList == null || topicList.size() == 0) {
            playerView.setKeyFrameDescInfo(null);
        } else {
            List<TCPlayKeyFrameDescInfo> infoList = new ArrayList<>();
            for (int i = 0; i < topicList.size(); i++) {
                TCPlayKeyFrameDescInfo info = new TCPlayKeyFrameDescInfo();
                info.content = topicList.get(i).getTitle();
                info.time = topicList.get(i).getStartSeconds();
                info.endTime = topicList.get(i).getEndSeconds();
                infoList.add(info);
            }
            playerView.setKeyFrameDescInfo(infoList);
        }
        playerView.playWithModel(superPlayerModel, null);
    }

    /**
     * Does nothing without a seqId. On success it hides the overlay, starts playback and posts an
     * AttendanceEvent with value 2 so listening screens update. On failure a dialog offers to
     * submit again, and that choice calls this method anew.
     */
    private void submitAttendance() {
        if (seqId == null) {
            return;
        }
        showLoading();
        StudentLessonRequest.getInstance().markAttendance(String.valueOf(seqId), new ResultCallback<String>() {
            @Override
            public void onSuccess(String o) {
                dismissLoading();
                showToast("操作成功");
                signMediaLayout.setVisibility(View.GONE);
                playCurrentVideo();
                AttendanceEvent event = new AttendanceEvent();
                event.attendance = 2;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                DialogHelper.showConfirmDialogWithFlag(NewCourseVideoActivity.this, "提示",
                        "纳入考勤失败，请重新提交", "取消", null, "提交", new DialogHelper
                                .DialogCallback() {
                            @Override
                            public void onClick(Dialog dialog) {
                                submitAttendance();
                            }
                        }, false);
            }
        });
    }

    /**
     * Opens the quiz dialog in replay mode with workType 0 and identity 0, and routes its loading
     * calls to this activity's indicator. The reference is kept so a later topic, the back key or
     * the end of a video can dismiss it.
     */
    private void showTopicDialog(int topicType, String workId, String topicId) {
        topicDialog = new TopicDialogFragment();
        topicDialog.setStyle(0, R.style.Dialog_FullScreen);
        topicDialog.bind(new TopicDialogFragment.TopicDialogCallback() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onShowLoading() {
                showLoading();
            }

            @Override
            public void onHideLoading() {
                dismissLoading();
            }
        }, this);
        Bundle bundle = new Bundle();
        bundle.putString("seqId", seqId);
        bundle.putString("workId", workId);
        bundle.putInt("workType", 0);
        bundle.putString("topicId", topicId);
        bundle.putInt("topicType", topicType);
        bundle.putBoolean("isReplay", true);
        bundle.putLong("identity", 0);
        topicDialog.setArguments(bundle);
        topicDialog.show(getSupportFragmentManager(), "TopicDialogFragment");
    }

    /**
     * The topic's answer field is passed as the page URL for this dialog; the reference is kept so
     * updateTopicView and the end of a video can dismiss it.
     */
    private void showPhysicalTestDialog(String topicUrl) {
        physicalTestDialog = new PhysicalTestDialogFragment();
        physicalTestDialog.setStyle(0, R.style.Dialog_FullScreen);
        Bundle bundle = new Bundle();
        bundle.putString("topicUrl", topicUrl);
        bundle.putBoolean("isReplay", true);
        physicalTestDialog.setArguments(bundle);
        physicalTestDialog.show(getSupportFragmentManager(), "PhysicalTestDialogFragment");
    }

    /**
     * showType is 1 for a correct answer and 2 for a wrong one, as chosen in submitAnswer; the
     * message is the expected answer, and "second" is always 3.
     */
    private void showAnswerResult(String answer, int type) {
        AnswerResultDialogFragment answerResultDialogFragment = new AnswerResultDialogFragment();
        answerResultDialogFragment.setStyle(0, R.style.Dialog_FullScreen);
        answerResultDialogFragment.setOnDismissListener(new AnswerResultDialogFragment.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("message", answer);
        bundle.putInt("showType", type);
        bundle.putInt("second", 3);
        answerResultDialogFragment.setArguments(bundle);
        answerResultDialogFragment.show(getSupportFragmentManager(), "AnswerResultDialogFragment");
    }

    @Override
    protected void onResume() {
        // The player resumes before super.onResume, and immersive mode is applied again on every
        // resume.
        if (playerView != null) {
            playerView.onResume();
        }
        super.onResume();
        DeviceInfoUtils.setImmersiveMode(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.onPause();
            // Cancelling here stops TIMER reports while the screen is in the background.
            cancelReplayTimer();
        }
    }

    @Override
    protected void onDestroy() {
        // Progress is saved before the helper is closed, because saveReplayProgress writes through
        // database. A final END report is then sent with the last recordId.
        super.onDestroy();
        if (playerView != null) {
            playerView.release();
        }
        if (playerView.getPlayMode() != 3) {
            playerView.resetPlayer();
        }
        cancelReplayTimer();
        saveReplayProgress();
        if (dbHelper != null) {
            dbHelper.close();
        }
        reportPlayMode(PLAY_MODE_END);
    }

    /**
     * Returns the first topic whose window strictly contains the given second, so the bounds are
     * excluded; a window from 10 to 20 matches seconds 11 through 19. Returns null when none
     * matches.
     */
    public VideoLogListBean.TopicListBean findTopicAt(int postion) {
        for (int i = 0; i < topicList.size(); i++) {
            if (postion > topicList.get(i).getStartSeconds() && postion < topicList.get(i)
                    .getEndSeconds()) {
                return topicList.get(i);
            }
        }
        return null;
    }

    /**
     * These base-class hooks return constants or do nothing; playback here is driven through
     * playerView.
     */
    @Override
    public boolean isVideoPlaying() {
        return false;
    }

    @Override
    public void releasePlayer() {

    }

    @Override
    public long getPlayPosition() {
        return 0;
    }

    /**
     * Hides both sheets first. When the topic has a non-empty answer, lengths must match; both
     * strings are then split into single characters, sorted and compared. For example, "CA"
     * against "AC" shows result 1, while "AB" against "ABC" shows result 2 without comparing
     * characters. Without an answer key, a sent banner fades out over 1.5 seconds.
     */
    private void submitAnswer(String answer) {
        abcAnswerLayout.setVisibility(View.GONE);
        yesAnswerLayout.setVisibility(View.GONE);
        playerView.setOptionVisible(false);
        if (currentTopic != null && !TextUtils.isEmpty(currentTopic.getTopicAnswer())) {
            if (answer.length() == currentTopic.getTopicAnswer().length()) {
                String[] one = answer.split("");
                String[] two = (currentTopic.getTopicAnswer()).split("");
                Arrays.sort(one);
                Arrays.sort(two);
                if (containsSameElements(Arrays.asList(one), Arrays.asList(two))) {
                    showAnswerResult(currentTopic.getTopicAnswer(), 1);
                } else {
                    showAnswerResult(currentTopic.getTopicAnswer(), 2);
                }
            } else {
                showAnswerResult(currentTopic.getTopicAnswer(), 2);
            }
        } else {
            sendLayout.setVisibility(View.VISIBLE);
            sendLayout.setAlpha(1.0f);

            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            // Set the duration of the animation
            animator.setDuration(1500);
            // Add a listener to the animator
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Animate the alpha value of the view
                    float alpha = (Float) animation.getAnimatedValue();
                    sendLayout.setAlpha(1 - alpha);
                    // The banner is hidden once the animated value reaches 1 on the last frame,
                    // after its alpha has reached 0.
                    if ((Float) animation.getAnimatedValue() == 1) {
                        sendLayout.setVisibility(View.GONE);
                    }
                }
            });
            // Start the animation
            animator.start();
        }
    }

    /**
     * True when the sizes match and every element of list1 is found in list2. Occurrences are not
     * counted, so ["A","A"] against ["A","B"] returns true.
     */
    public boolean containsSameElements(List<?> list1, List<?> list2) {
        if (list1.size() != list2.size()) {
            return false;
        }
        for (Object item : list1) {
            if (!list2.contains(item)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open topic dialog first; only when none is showing does the activity
        // handle back normally.
        if (topicDialog != null && topicDialog.getDialog() != null && topicDialog.getDialog().isShowing()) {
            topicDialog.dismissAllowingStateLoss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 选择播放速率
     *
     * @param view
     */
    public void showPlaySpeedPopup(View view) {
        // The popup is created once and reused. A chosen speed is stored and pushed to the player,
        // and full-screen mode is applied again when the popup shows and when it is dismissed.
        if (speedPopup == null) {
            speedPopup = new PlaySpeedPopup(baseActivity, new PlaySpeedPopup.PlaySpeedListener() {
                @Override
                public void onSpeedSelected(int speed) {
                    playbackRate = speed;
                    playerView.updateRate(playbackRate);
                }

                @Override
                public void onShow() {
                    DeviceInfoUtils.setFullScreenMode(NewCourseVideoActivity.this);
                }

                @Override
                public void onDismiss() {
                    DeviceInfoUtils.setFullScreenMode(NewCourseVideoActivity.this);
                }
            });
        }
        speedPopup.setBackgroundDrawable(new BitmapDrawable());
        // Shown with the current rate, so the last chosen speed is preselected.
        speedPopup.show(view, playbackRate);
    }

    /**
     * 选择播放视频序号
     *
     * @param view
     */
    private void showPositionPopup(View view) {
        // Built once, with the position current at that moment; every later show passes the
        // current position. Choosing a video sets position, plays it and posts the same event as
        // automatic advance.
        if (positionPopup == null) {
            positionPopup = new VideoSelectPopup(baseActivity, position, new VideoSelectPopup
                    .VideoSelectListener() {
                @Override
                public void onVideoSelected(int position, VideoReplayBean.VideoListBean bean) {
                    NewCourseVideoActivity.this.position = position;
                    playCurrentVideo();
                    VideoSelPositionEvent event = new VideoSelPositionEvent();
                    event.position = NewCourseVideoActivity.this.position;
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onShow() {
                    DeviceInfoUtils.setFullScreenMode(NewCourseVideoActivity.this);
                }

                @Override
                public void onDismiss() {
                    DeviceInfoUtils.setFullScreenMode(NewCourseVideoActivity.this);
                }
            }, videoUrlList);
        }
        positionPopup.setBackgroundDrawable(new BitmapDrawable());
        positionPopup.show(view, position);
    }


    /**
     * Upserts by seqId: an existing row gets its user, fragment and position overwritten,
     * otherwise a new row is inserted. Only the latest video and progress are kept per seqId. For
     * example, position 2 and mProgress 65000 are stored as fragment 2 and position 65000, and
     * restoring seeks to second 65 only when the screen reopens on video 2.
     */
    public void saveReplayProgress() {
        if (seqId != null) {
            Cursor cursor = database.rawQuery("select * from '" + tableName + "' where seqid=?", new
                    String[]{seqId});
            if (cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("userid", UserInfo.getInstance().getUserId());
                values.put("fragment", position);
                values.put("position", mProgress);
                database.update("'" + tableName + "'", values, "seqid=?", new String[]{seqId});
                Logger2.error("insert:  seqid==" + seqId + ": fragment==" + position + ": position==" +
                        mProgress);
            } else {
                ContentValues values = new ContentValues();
                values.put("userid", UserInfo.getInstance().getUserId());
                values.put("seqid", seqId);
                values.put("fragment", position);
                values.put("position", mProgress);
                database.insert("'" + tableName + "'", null, values);
                Logger2.error("insert:  seqid==" + seqId + ": fragment==" + position + ": position==" +
                        mProgress);
            }
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Drives the 15-second TIMER reports; null when no timer is running.
     */
    private RxTimer replayTimer = null;
    /**
     * Record id from the last successful report reply, sent with the next report. It is null
     * before the first reply and "" when a reply carries no bean.
     */
    private String recordId;
    /**
     * Cleared after the first play begin, so the stored progress is applied at most once per
     * activity.
     */
    private boolean shouldRestoreProgress = true;

    /**
     * Cancels the timer and sets it to null; safe to call when no timer is running.
     */
    private void cancelReplayTimer() {
        if (replayTimer != null) {
            replayTimer.cancel();
            replayTimer = null;
        }
    }

    /**
     * True when the next play begin should report START and start the timer; pause and end set it
     * back to true.
     */
    private boolean readyForReport = true;

    /**
     * Any running timer is cancelled first, so only one ticker reports at a time; each tick, every
     * 15000 ms, reports TIMER.
     */
    private void startReplayTimer() {
        if (replayTimer != null) {
            replayTimer.cancel();
        }
        replayTimer = new RxTimer();
        replayTimer.interval(15000L, new RxTimer.RxAction() {
            @Override
            public void onTick(long number) {
                BaseApplication.getLogger().e("startReplyVideoTimerTask" + ": " + "time(long):"
                        + number);
                reportPlayMode(NewCourseVideoActivity.this.PLAY_MODE_TIMER);
            }
        });
    }

    private void reportPlayMode(final int flag) {
        // Asynchronous: the report uses the recordId known when the call is made, and recordId is
        // updated only on success; failures are only logged.
        StudentLessonRequest.getInstance().getReplayTimeRecord(seqId, flag, recordId, new ResultCallback<LivingRecordBean>() {
            @Override
            public void onSuccess(LivingRecordBean livingRecordBean) {
                recordId = livingRecordBean != null ? "" + livingRecordBean.recordId : "";
                Logger2.debug("startReplyVideoTimerTask succeed PLAYMODE flag:" + flag + ",recordId:" +
                        recordId);
            }

            @Override
            public void onFailure(String errMsg) {
                Logger2.error("startReplyVideoTimerTask failed");
            }
        });
    }

}
