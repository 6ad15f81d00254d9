/*
 * Hosts one work item in the template layout and picks its content from the intent extras:
 * templateBindType 2 shows a LectureFragment, and any other value shows a PaperFragment. The
 * fragments report a result code through ViewResultListener. onViewResult stores it in viewResult
 * and shows or hides the right-hand text button. Clicking that button either refreshes the code
 * from the server or opens ResultActivity. For workType 1 lectures, a share icon loads
 * ShareLectureBean data into a SharePopupWindow, and onActivityResult closes the popup or shows a
 * toast based on the share outcome. A WorkSeqEvent naming the same workId and seqId closes the
 * screen.
 */
package com.lornevel.student.module.main.ui.template;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.event.WorkSeqEvent;
import com.lornevel.student.module.main.request.StudentLessonRequest;
import com.lornevel.student.module.main.request.models.CourseInfoModel;
import com.lornevel.student.module.main.request.models.ShareLectureBean;
import com.lornevel.student.module.main.ui.common.ContentActivity;
import com.lornevel.student.module.main.ui.result.ResultActivity;
import com.lornevel.student.module.main.ui.result.SubmitFinishActivity;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.stulibrary.utils.AppUtils;
import com.lornevel.stulibrary.utils.TopicUrlUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplateActivity extends ContentActivity implements View.OnClickListener, ViewResultListener{
    private String seqId;
    private String courseId;
    private String workId;
    private int workType;
    private int workStatus;
    private int templateBindType;
    private boolean isPreview = false;

    /**
     * Result code from a fragment or from the server. Codes 1 and 2 show the result button; any
     * other code hides it. It is 0 until a code is reported.
     */
    int viewResult = 0;

    /**
     * Same as start, plus the IsPreview flag. The extra keys, including the lowercase
     * "workstatus", must match the ones preBindViews reads.
     */
    public static void startWithPreview(Context context, String courseId, String seqId, String workId, int workType, int workStatus, int templateBindType, boolean IsPreview) {
        Intent intent = new Intent(context, TemplateActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("seqId", seqId);
        intent.putExtra("workId", workId);
        intent.putExtra("workType", workType);
        intent.putExtra("workstatus", workStatus);
        intent.putExtra("templateBindType", templateBindType);
        intent.putExtra("IsPreview", IsPreview);
        context.startActivity(intent);
    }

    /**
     * Leaves IsPreview unset, so preBindViews reads it as false.
     */
    public static void start(Context context, String courseId, String seqId, String workId, int workType, int workStatus, int templateBindType) {
        Intent intent = new Intent(context, TemplateActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("seqId", seqId);
        intent.putExtra("workId", workId);
        intent.putExtra("workType", workType);
        intent.putExtra("workstatus", workStatus);
        intent.putExtra("templateBindType", templateBindType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_paper);

        Logger2.error("进入到TemplateActivity");
    }

    @Override
    protected void preBindViews() {
        super.preBindViews();

        if (getIntent() != null) {
            seqId = getIntent().getStringExtra("seqId");
            courseId = getIntent().getStringExtra("courseId");
            workId = getIntent().getStringExtra("workId");
            // Absent numeric extras default to 0. For templateBindType, 0 selects PaperFragment.
            workType = getIntent().getIntExtra("workType", 0);
            workStatus = getIntent().getIntExtra("workstatus", 0);
            templateBindType = getIntent().getIntExtra("templateBindType", 0);

            if (getIntent().getBooleanExtra("IsPreview", false)){
                isPreview = true;
            }
        }
    }

    @Override
    protected void onViewsReady() {
        titleView.setText(TopicUrlUtils.getTopicTypeName(workType));

        rightTextView.setText("查看结果");
        rightTextView.setTextColor(getResources().getColor(R.color.color_666666));
        rightTextView.setOnClickListener(this);
        // Stays hidden until onViewResult receives 1 or 2. INVISIBLE keeps its space in the title
        // bar.
        rightTextView.setVisibility(View.INVISIBLE);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (templateBindType == 2) {
            // workType 1 under bind type 2 always opens the lecture in preview mode. For example,
            // workType 1 with templateBindType 2 and IsPreview false still passes true.
            if (workType == 1){
                isPreview = true;
            }
            ft.replace(R.id.fragmentContainer, LectureFragment.newInstance(courseId, seqId, workId, isPreview), LectureFragment.class.getName());
            Logger2.error("进入到LectureFragment");
        } else {
            ft.replace(R.id.fragmentContainer, PaperFragment.newInstance(seqId, workId), PaperFragment.class.getName());
            Logger2.error("进入到PaperFragment");
        }
        ft.commit();

        // The popup is created for every work item, but only workType 1 lectures get the share
        // icon that opens it.
        shareDialog = new SharePopupWindow(this);
        if (workType == 1 && templateBindType == 2) {
            setRightIcons(R.drawable.ico_share);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // With result 1, the current code is fetched from the server before a page is chosen.
        // Result 2 opens ResultActivity at once, and any other value does nothing.
        if (viewResult == 1) {
            fetchViewResult();
        } else if (viewResult == 2) {
            ResultActivity.start(this, workId, seqId, workType);
        }
    }

    @Override
    protected void onRightIconClick(View v, int index) {
        super.onRightIconClick(v, index);

        AppUtils.fetchData("studyTask_working_share");

        showLoading();
        // Shows loading, fetches share data for this section and work item, then fills the popup
        // and toggles it at the tapped view. On failure, loading is hidden and the message is
        // shown as a toast.
        StudentLessonRequest.getInstance().getShareLecture(seqId, workId, new ResultCallback(){
            @Override
            public void onSuccess(Object bean) {
                this.handleShareLecture((ShareLectureBean) bean);
            }

            public void handleShareLecture(ShareLectureBean bean) {
                dismissLoading();
                if (shareDialog != null) {
                    shareDialog.setShareLecture(bean);
                    shareDialog.toggle(v);
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                showToast(msg);
            }
        });
    }

    /**
     * Refreshes viewResult from getWorkInfo and then routes through openResultPage, so a stored 1
     * can become 2. For example, if the fragment reported 1 and the server now returns 2,
     * ResultActivity opens and later clicks go there directly.
     */
    private void fetchViewResult() {
        showLoading();
        StudentLessonRequest.getInstance().getWorkInfo(seqId, workId, new ResultCallback(){
            @Override
            public void onSuccess(Object bean) {
                this.handleCourseInfo((CourseInfoModel) bean);
            }

            public void handleCourseInfo(CourseInfoModel bean){
                dismissLoading();
                viewResult = bean.viewResult;
                openResultPage();
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                showToast(msg);
            }
        });
    }

    /**
     * Code 1 opens SubmitFinishActivity, code 2 opens ResultActivity, and any other code opens
     * nothing.
     */
    private void openResultPage() {
        if (viewResult == 1) {
            SubmitFinishActivity.start(this, workType);
        } else if (viewResult == 2) {
            ResultActivity.start(this, workId, seqId, workType);
        }
    }

    /**
     * Both fragments call this from inside runOnUiThread. It stores the code for onClick and sets
     * the button's visibility, using GONE rather than INVISIBLE for codes other than 1 and 2.
     */
    @Override
    public void onViewResult(int result) {
        Logger2.error("result===========" + result);
        viewResult = result;
        if (rightTextView != null) {
            if (result == 1) {
                rightTextView.setVisibility(View.VISIBLE);
            } else if (result == 2) {
                rightTextView.setVisibility(View.VISIBLE);
            } else {
                rightTextView.setVisibility(View.GONE);
            }
        }
    }

    /******************************************** share *******************************************/
    SharePopupWindow shareDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request code 20112 that carry data are handled. An absent extra reads
        // as -1, which matches neither share state.
        if (requestCode == 20112 && data != null) {
            int showChannel =  data.getIntExtra("extra_show_channel", -1);
            int state = data.getIntExtra("extra_share_status", -1);

            handleShareResult(showChannel, state);
        }
    }

    // state 1: shared, state 2: sharing failed
    private void handleShareResult(int showChannel, int state) {
        // The popup closes only on success. On failure it stays open and a toast is shown, and any
        // other state, including -1, does nothing.
        if (state == 1) {
            if (shareDialog != null) {
                shareDialog.dismiss();
            }
        } else if (state == 2) {
            Toast.makeText(baseActivity, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WorkSeqEvent event) {
        // Closes this screen only when both the workId and the seqId in the event match this item.
        if (event.workId.equals(workId) && event.seqId.equals(seqId)){
            Logger2.error("FinishAnswerEvent:" + event);
            finish();
        }
    }

}
