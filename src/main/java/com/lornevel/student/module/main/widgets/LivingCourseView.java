/*
 * Shows the card for a class that is live now and opens the live player from it. setData stores
 * the class bean and renders the icon title, course title and time. The enter image runs
 * startVideo: for video SDK type 5 it asks StudentLessonRequest for the video detail, otherwise
 * StudentApi for class time. LivingVideoActivity opens only if the class ended less than five
 * minutes ago. The scan image hands the bean to the LivingClickListener. Both click handlers read
 * classBean, so setData must run before either image is tapped.
 */
package com.lornevel.student.module.main.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentLessonRequest;
import com.lornevel.student.module.main.request.models.FakerVideoBean;
import com.lornevel.student.module.main.request.models.LivingCourseBean;
import com.lornevel.student.module.main.ui.course.LivingVideoActivity;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.request.StudentApi;
import com.lornevel.stulibrary.request.models.ClassTimeBean;
import com.lornevel.stulibrary.utils.AppUtils;

import java.util.List;

public class LivingCourseView extends RelativeLayout {
    private TextView titleView;
    private TextView classView;
    private TextView timeView;
    private ImageView enterImage;
    private RelativeLayout rootLayout;
    private Context context;
    /**
     * Set by setData and read again inside the request callbacks when they run, so a setData call
     * made while a request is pending changes which class is opened.
     */
    private LivingCourseBean.ClassListBean classBean;
    private ImageView scanImage;
    /**
     * Set through setEnterFailedListener; the scan click calls it without a null check, while the
     * live-ended path checks for null first.
     */
    private LivingClickListener listener;

    public LivingCourseView(Context context) {
        // The shorter constructors delegate to the three-argument one, so init runs exactly once
        // whichever constructor is used.
        this(context, null);
    }

    public LivingCourseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivingCourseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this as parent but attachToRoot false has the XML root's layout params
        // generated for a RelativeLayout; addView at the end attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_classing_livevideo, this, false);
        titleView = (TextView)view.findViewById(R.id.tv_classinghead_title);
        classView = (TextView)view.findViewById(R.id.tv_classinghead_class);
        timeView = (TextView)view.findViewById(R.id.tv_classinghead_time);
        enterImage = (ImageView)view.findViewById(R.id.img_classinghead_enter);
        rootLayout = (RelativeLayout)view.findViewById(R.id.rl_living_root);
        scanImage = (ImageView)view.findViewById(R.id.img_classinghead_scan);
        enterImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the request first, then passes a fixed key string to AppUtils.fetchData.
                startVideo();
                AppUtils.fetchData("myCourse_live_phoneWatch");
            }
        });
        scanImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the bean current at click time to the listener; no request is made
                // here.
                listener.onPcWatchClick(classBean);
                AppUtils.fetchData("myCourse_live_pcWatch");
            }
        });
        addView(view);
    }

    /**
     * Chooses the request by classBean's video SDK type: 5 sends the seq id to getLiveVideoDetail,
     * and any other value sends master course id and seq to fetchClassTime. Ids become strings by
     * concatenating with "".
     */
    private void startVideo() {
        if (classBean.getVideoSdkType() == 5) {
            StudentLessonRequest.getInstance().getLiveVideoDetail("" +classBean.getSeqId(),
                    new ResultCallback<FakerVideoBean>() {
                        @Override
                        public void onSuccess(FakerVideoBean data) {
                            handleFakerVideo(data);
                        }


                        // Checks in order. A null bean or an empty URL list shows a failure toast
                        // and stops, and classTotalTime 0 shows a server-time toast. Then the
                        // end-time window decides; inside it, hiclassLive 1 shows a wrong-type
                        // toast and any other value opens the first URL.
                        public void handleFakerVideo(FakerVideoBean fakerVideoBean) {
                            if (fakerVideoBean == null) {
                                Toast.makeText(context, "进入课堂失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            int classTotalTime = fakerVideoBean.getClassTotalTime();
                            int classTime = fakerVideoBean.getClassTime();
                            int unClassTime = fakerVideoBean.getUnClassTime();
                            int videoSdkType = fakerVideoBean.getVideoSdkType();
                            List<FakerVideoBean.VideoUrlListBean> urls = fakerVideoBean.getVideoUrlList();
                            if (urls == null || urls.size() == 0) {
                                Toast.makeText(context, "进入课堂失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (fakerVideoBean != null && classTotalTime != 0) {
                                // 5 * 60 * 1000 is 300000 ms, five minutes, measured with the
                                // server's nowTime. E.g. end 9,800,000 and now 10,000,000 give
                                // 200,000, inside the window; now 10,200,000 gives 400,000 and the
                                // live is reported ended. A time before the end gives a negative
                                // difference and always passes.
                                if (fakerVideoBean.getNowTime() - classBean.getEndTimeNum() < 5 * 60 * 1000) {
                                    if (classBean.getHiclassLive() == 1) {
                                        Toast.makeText(context, "绑定课程类型错误", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Only the first URL of the list goes to the player,
                                        // together with the bean's course, seq and teacher fields,
                                        // with the ids as strings.
                                        LivingVideoActivity.start(context, urls.get(0).getUrl(), classBean.getCourseId() + "",
                                                classBean.getSeqId() + "", classBean.getSeq() + "", classBean.getMasterCourseId() + "",
                                                classBean.getAttendanceStatus(), classBean.getEndTimeNum(), classBean.getTutorTeacherId());
                                    }
                                } else {
                                    Toast.makeText(context, "直播已结束", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "获取服务器时间失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(String msg) {

                            // Appends the server message to the toast and logs it under the
                            // getFakerLiveVideoList tag; nothing is opened.
                            Toast.makeText(context, "暂时无法进入课堂," + msg, Toast.LENGTH_SHORT).show();
                            BaseApplication.getLogger().e("getFakerLiveVideoList:" + msg);
                        }
                    });
        } else {
            StudentApi.getInstance().fetchClassTime(classBean.getMasterCourseId() + "", classBean.getSeq() + "", new ResultCallback<ClassTimeBean>() {
                @Override
                public void onSuccess(ClassTimeBean classTimeBean) {
                    handleClassTime(classTimeBean);
                }


                // Unlike the SDK type 5 path, a null response shows no toast and instead falls
                // back to the device clock through showLivingFallback.
                public void handleClassTime(ClassTimeBean classTimeBean) {
                    if(classTimeBean == null) {
                        showLivingFallback();
                        return;
                    }
                    // Same five-minute window as the SDK type 5 path, comparing the server's
                    // nowTime with the class end time.
                    if (classTimeBean.getNowTime() - classBean.getEndTimeNum() < 5 * 60 * 1000) {
                        int classTotalTime = classTimeBean.getClassTotalTime();
                        int classTime = classTimeBean.getClassTime();
                        int unClassTime = classTimeBean.getUnClassTime();
                        // Both values open LivingVideoActivity with SDK type 0 and a null URL
                        // list: the hiclass player is not in this app.
                        if (classBean.getHiclassLive() == 1) {
                            //跳到hiclass
                            LivingVideoActivity.start(context, classBean.getPlayFlv(), classBean.getCourseId() + "",
                                    classBean.getSeqId() + "", classBean.getSeq() + "", classBean.getMasterCourseId() + "",
                                    classBean.getAttendanceStatus(), classBean.getEndTimeNum(), classBean.getTutorTeacherId());
                        } else {
                            // Here the player gets the bean's playFlv rather than a URL from the
                            // response.
                            LivingVideoActivity.start(context, classBean.getPlayFlv(), classBean.getCourseId() + "",
                                    classBean.getSeqId() + "", classBean.getSeq() + "", classBean.getMasterCourseId() + "",
                                    classBean.getAttendanceStatus(), classBean.getEndTimeNum(), classBean.getTutorTeacherId());
                        }
                    } else {
                        // When the window has passed, the listener, if set, is also notified
                        // through onLiveEnded; the SDK type 5 path only shows the toast.
                        Toast.makeText(context, "直播已结束",Toast.LENGTH_SHORT).show();
                        if(listener != null){
                            listener.onLiveEnded();
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // A failed request is handled the same way as a null response.
                    showLivingFallback();
                }
            });
        }
    }

    /**
     * Applies the five-minute window with System.currentTimeMillis instead of server time. Outside
     * the window it returns with no toast and no listener call, so the tap has no visible effect.
     */
    private void showLivingFallback(){

        long exitTime = classBean.getEndTimeNum() + 5 * 60 * 1000;
        if (System.currentTimeMillis() - classBean.getEndTimeNum() < 5 * 60 * 1000) {
            LivingVideoActivity.start(context, classBean.getPlayFlv(), classBean.getCourseId() + "",
                    classBean.getSeqId() + "", classBean.getSeq() + "", classBean.getMasterCourseId() + "",
                    classBean.getAttendanceStatus(), classBean.getEndTimeNum(), classBean.getTutorTeacherId());
        }
    }

    /**
     * Replaces the bean used by later clicks and rebuilds the title with the same icon scheme as
     * CourseItemView.setCourseData: the course-type icon alone for subjectId 0, otherwise the
     * subject icon at index 0 and the course-type icon at index 3.
     */
    public void setData(LivingCourseBean.ClassListBean classBean) {

        this.classBean = classBean;

        Bitmap subjectBitmap = null;
        Bitmap courseTypeBitmap = null;
        switch (this.classBean.getCourseType()) {
            case 0:
                courseTypeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_classtype_py);
                break;
            case 1:
                //双师班
                courseTypeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_classtype_doubleteacher);
                break;
            case 2:
                courseTypeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mi);
                break;
            // As in CourseItemView, a default before case 4 does not stop 4 from matching, and
            // unlisted types leave courseTypeBitmap null.
            default:
                break;
            case 4:
                //一对一
                courseTypeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_classtype_ydy);
                break;
        }
        switch (this.classBean.getSubjectId()) {
            case 1:    //地理
                subjectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_dili);
                break;
            case 2://语文
                subjectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_yuwen);
                break;
            case 3://英语
                subjectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_yingyu);
                break;
            case 4://生物
                subjectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_shengwu);
                break;
            case 6://数学
                subjectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_shuxue);
                break;
            case 7://物理
                subjectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_wuli);
                break;
            case 8://化学
                subjectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_huaxue);
                break;
            case 9://历史
                subjectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lishi);
                break;
            // Case 10 falls through to default, which only breaks, and subject ids without a case
            // leave subjectBitmap null.
            case 10://政治
                subjectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_zhengzhi);
            default:
                break;
        }
        SpannableString spannableString = null;
        if (this.classBean.getSubjectId() == 0) {
            spannableString = new SpannableString("图  " + this.classBean.getTitle());
            spannableString.setSpan(new BitmapSpan(context, courseTypeBitmap),
                    0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannableString = new SpannableString("图  图  " + this.classBean.getTitle());
            spannableString.setSpan(new BitmapSpan(context, subjectBitmap),
                    0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new BitmapSpan(context, courseTypeBitmap),
                    3, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        titleView.setLineSpacing(20f, 1.0f);
        titleView.setText(spannableString);

        classView.setText(this.classBean.getCourseTitle());
        // Puts a fixed live-status text before the start and end times, which are joined by a
        // hyphen.
        timeView.setText("直播中..." + this.classBean.getStartTime() + "-" + this.classBean.getEndTime());
    }

    /**
     * Registers the one listener used for both PC-watch clicks and the live-ended notice; a later
     * call replaces it.
     */
    public void setEnterFailedListener(LivingClickListener l) {
        this.listener = l;
    }

    /**
     * onPcWatchClick is fired by the scan image, and onLiveEnded fires only from the class-time
     * path once the window has passed.
     */
    public interface LivingClickListener{
        void onPcWatchClick(LivingCourseBean.ClassListBean classBean);
        void onLiveEnded();
    }
}
