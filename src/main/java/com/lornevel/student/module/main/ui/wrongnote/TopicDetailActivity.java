/*
 * Shows one exercise page in a DetailExerciseFragment: either a single wrong topic under review or
 * the recommended practice set, chosen by the type extra. The launcher methods store the mode, ids
 * and edit flag in the intent. onCreate reads the type and edit flag, and load builds the page URL
 * and swaps in a fresh fragment. The detail listener keeps topicWrongId and topicId in step with
 * the topic the page reports, so the delete icon removes whichever topic is current. A successful
 * removal in review mode is broadcast as a TopicEvent.
 */
package com.lornevel.student.module.main.ui.wrongnote;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.event.TopicEvent;
import com.lornevel.student.module.main.models.TopicNum;
import com.lornevel.student.module.main.practice.PracticeViewAdapter;
import com.lornevel.student.module.main.request.WrongTopicRequest;
import com.lornevel.student.module.main.request.models.PractiseModel;
import com.lornevel.student.module.main.ui.answer.DetailExerciseFragment;
import com.lornevel.student.module.main.ui.common.ContentActivity;
import com.lornevel.stulibrary.utils.AppUtils;
import com.lornevel.stulibrary.utils.TopicUrlUtils;
import com.lornevel.stulibrary.widgets.dialog.DialogHelper;

import org.greenrobot.eventbus.EventBus;

public class TopicDetailActivity extends ContentActivity {
    /**
     * These are the two values of type. Any other value, including the default 0 from a missing
     * extra, takes the practice branch in load.
     */
    public static final int PRACTISE_TYPE = 1000;
    public static final int WRONG_TOPIC_TYPE = 1001;
    public static final String EXTRA_TYPE_KEY = "EXRTA_TYPE";
    public static final String EXTRA_SUBJECT_ID_KEY = "EXRTA_SUBJECT_ID";
    public static final String EXTRA_TOPIC_WRONG_ID_KEY = "EXRTA_TOPIC_WRONG_ID";
    public static final String EXTRA_TOPIC_ID_KEY = "EXRTA_TOPIC_ID";
    public static final String EXTRA_EDIT_STATUS_KEY = "EXRTA_EDIT_STATUS";
    public static final int REQUEST_CODE = 0x0C;
    private int type;
    DetailExerciseFragment exerciseFragment;
    String topicWrongId;
    String topicId;
    /**
     * True when opened from the wrong-topic list's edit mode; in that case onViewsReady does not
     * add the delete icon.
     */
    boolean editStatus = false;
    /**
     * The topic the page reports overwrites both ids, which come from the intent only in review
     * mode. Answer errors from the page open the resubmit dialog.
     */
    PracticeViewAdapter detailListener = new PracticeViewAdapter() {
        @Override
        public void showTopic(TopicNum.TopicNumsObjBean topicBean) {
            //设置topicWrongId
            topicWrongId = topicBean.getTopicWrongNotebookId();
            topicId = topicBean.getTopicId();
        }

        @Override
        public void showAnswerError(int status, String message) {
            showErrorDialog(message);
        }
    };

    public static void startPractise(Context context, int type) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra(EXTRA_TYPE_KEY, type);
        context.startActivity(intent);
    }

    /**
     * Only this launcher sets the ids and the edit flag. startPractise sets type alone, so in
     * practice mode both ids stay null until the page reports a topic.
     */
    public static void startWrongTopicDetail(Context context, String topicWrongId, String topicId, int type, boolean editStatus) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra(EXTRA_TOPIC_WRONG_ID_KEY, topicWrongId);
        intent.putExtra(EXTRA_TOPIC_ID_KEY, topicId);

        intent.putExtra(EXTRA_TYPE_KEY, type);
        intent.putExtra(EXTRA_EDIT_STATUS_KEY, editStatus);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            type = getIntent().getIntExtra(EXTRA_TYPE_KEY, 0);
            editStatus = getIntent().getBooleanExtra(EXTRA_EDIT_STATUS_KEY, false);
        }
        // The layout has to be set before load, because load commits a fragment into
        // R.id.fragmentContainer.
        super.setContentView(R.layout.activity_topic_detail);
        load();
    }

    @Override
    protected void onViewsReady() {
        if (!editStatus) {
            setRightIcons(R.drawable.ico_delete);
        }
    }

    @Override
    public void onLoadingRetry() {
        load();
    }

    private void load() {
        if (type == WRONG_TOPIC_TYPE) {
            topicWrongId = getIntent().getStringExtra(EXTRA_TOPIC_WRONG_ID_KEY);
            topicId = getIntent().getStringExtra(EXTRA_TOPIC_ID_KEY);
            setTitleText("错题回顾");
            showWrongTopicExercise();
        } else {
            setTitleText("推荐练习");
            showPractiseExercise();
        }
    }

    private void showWrongTopicExercise() {
        // Builds the review URL from the wrong-topic base plus the flag and both ids; with topicId
        // 7 and topicWrongId 3 it ends in &isWrongTopic=1&topicId=7&topicWrongNotebookId=3.
        exerciseFragment = DetailExerciseFragment.newInstance(TopicUrlUtils.getWrongTopicListUrl() + "&isWrongTopic=1&topicId=" + topicId + "&topicWrongNotebookId=" + topicWrongId);
        exerciseFragment.setExerciseListener(detailListener);
        // replace swaps out any earlier exercise fragment in the container, so load, retry and a
        // removal in practice mode each start from a new page.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, exerciseFragment, DetailExerciseFragment.class.getName())
                .commit();
        AppUtils.fetchData("center_mistakeCheck_tab1");//错题查看错题回顾页面浏览
    }

    private void showPractiseExercise() {
        // subjectId is sent with an empty value in the practice URL.
        exerciseFragment = DetailExerciseFragment.newInstance(TopicUrlUtils.getPracticeTopicUrl() + "&subjectId=");
        exerciseFragment.setExerciseListener(detailListener);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, exerciseFragment, DetailExerciseFragment.class.getName())
                .commit();
        AppUtils.fetchData("center_mistakeCheck_tab2");//错题查看推荐练习页面浏览
    }


    /**
     * Removes the topic through collectWrongTopic using the wrong-note id. topicIdArg is captured
     * at call time, so the posted TopicEvent names the removed topic even if the listener changes
     * topicId before the response arrives.
     */
    private void removeWrongTopic(String topicWrongId, final String topicIdArg) {
        showLoading();
        WrongTopicRequest.getInstance().collectWrongTopic(topicWrongId, new ResultCallback() {
            @Override
            public void onSuccess(Object resultObj) {
                onRemoveSuccess((PractiseModel) resultObj);
            }

            @Override
            public void onFailure(String errorInfo) {
                dismissLoading();
                showToast(errorInfo);
            }

            public void onRemoveSuccess(PractiseModel responseModel) {
                dismissLoading();
                // Review mode reloads the same page and posts the removed topic's id. Practice
                // mode instead replaces the fragment to load a new practice page.
                if (type == WRONG_TOPIC_TYPE) {//回顾
                    exerciseFragment.reloadWeb();
                    TopicEvent topicEvent = new TopicEvent(topicIdArg);
                    EventBus.getDefault().post(topicEvent);
                    showToast("移除成功");
                } else {
                    showToast("移除成功");
                    showPractiseExercise();
                }
            }
        });
    }

    @Override
    protected void onRightIconClick(View v, int res) {
        super.onRightIconClick(v, res);
        DialogHelper.showConfirmDialog(this, "提示", "将本题从错题本中移除？", "取消", null, "确认", new DialogHelper.DialogCallback() {
            @Override
            public void onClick(Dialog dialog) {
                // Uses the id current when Confirm is pressed, which comes either from the intent
                // or from the page listener.
                if (!TextUtils.isEmpty(topicWrongId)) {
                    removeWrongTopic(topicWrongId, topicId);
                    AppUtils.fetchData("center_mistakeCheck_data_del");//删除
                } else {
                    showToast("错题ID不能为空");
                }
            }
        });
    }

    private void showErrorDialog(String errorMessage) {
        // An empty error message falls back to a network-error prompt. Pressing submit asks the
        // current exercise fragment, if there is one, to resubmit the answer.
        DialogHelper.showConfirmDialogWithFlag(this, "提示", TextUtils.isEmpty(errorMessage) ? "网络异常，请重新提交" : errorMessage, "取消", null, "提交", new DialogHelper.DialogCallback() {
            @Override
            public void onClick(Dialog dialog) {
                if (exerciseFragment != null) {
                    exerciseFragment.resubmitAnswer();
                }
            }
        }, false);
    }
}
