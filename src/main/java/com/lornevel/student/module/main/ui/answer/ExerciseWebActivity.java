/*
 * Hosts an exercise web fragment for one work and wires the fragment's callbacks into the toolbar
 * and navigation. The static start methods pack intent extras, which readIntent unpacks in
 * onViewsReady before the fragment is built. Lesson topics get an InClassExerciseFragment;
 * everything else gets a plain ExerciseWebFragment. The fragment reports back through the
 * PracticeViewAdapter listener, whose status value (mStatus) decides which right-hand icons exist
 * and what each icon index does. The activity also collects topics into the wrong-topic book,
 * routes to a result screen after submission, and closes on lost connectivity. @Subscribe methods
 * react to EventBus events.
 */
package com.lornevel.student.module.main.ui.answer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.event.FlagEvent;
import com.lornevel.student.module.main.event.PlaceholderEvent;
import com.lornevel.student.module.main.event.WorkSeqEvent;
import com.lornevel.student.module.main.models.TopicNum;
import com.lornevel.student.module.main.practice.PracticeViewAdapter;
import com.lornevel.student.module.main.receiver.NetBroadcastReceiver;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.PosterBean;
import com.lornevel.student.module.main.request.models.SubmitAnswerModel;
import com.lornevel.student.module.main.ui.inclass.InClassSubmitFinishActivity;
import com.lornevel.student.module.main.ui.result.DistributionActivity;
import com.lornevel.student.module.main.ui.result.ResultActivity;
import com.lornevel.student.module.main.ui.result.SubmitFinishActivity;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.utils.AppConfig;
import com.lornevel.stulibrary.utils.AppUtils;
import com.lornevel.stulibrary.utils.TopicUrlUtils;
import com.lornevel.stulibrary.widgets.dialog.DialogHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExerciseWebActivity extends BarActivity {

    /**
     * Set in addFragment, either to the fragment restored under the class-name tag or to a new
     * one; it is null until onViewsReady runs.
     */
    private ExerciseWebFragment fragment;
    private int workType;
    private String seqId;
    private String workId;
    private String topicId;
    private boolean isLessonTopic = false;
    private int afterClassSize = 0;
    private boolean isAnalysis = false;
    private String collectTopicId;
    /**
     * Starts at -1 until showTopic supplies the current topic's status. Comparing it with
     * TopicUrlUtils.counterE picks the collected or uncollected icon and the branch in
     * onCollectClick.
     */
    private int collectStatus = -1;
    private boolean isGame = false;
    /**
     * Comes from showTopicList and stays 0 until the first list arrives. A value above 2 puts the
     * collect icon at index 0, which shifts every other icon's index by one.
     */
    private int mStatus;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    public NetBroadcastReceiver netReceiver = new NetBroadcastReceiver();


    public static void start(Context context, String workId, String seqId, int worktype) {
        // Plain entry point with an empty topicId, not a lesson topic, not analysis mode.
        startWithTopicAnalysis(context, workId, seqId, worktype, "", false, false);
    }

    /**
     * isLessonTopic and isAnalysis are not put in the intent, so readIntent falls back to false
     * for both. The size later reaches InClassSubmitFinishActivity only as the flag size > 1.
     */
    public static void startWithAfterClassSize(Context context, String workId, String seqId, int worktype, int size) {
        Intent intent = new Intent(context, ExerciseWebActivity.class);
        intent.putExtra("answerWorkId", workId);
        intent.putExtra("seqId", seqId);
        intent.putExtra("topicId", "");
        intent.putExtra("workType", worktype);
        intent.putExtra("afterClassSize", size);
        context.startActivity(intent);
    }

    public static void startLessonTopic(Context context, String workId, String seqId, int worktype, boolean isLessonTopic) {
        startWithTopicAnalysis(context, workId, seqId, worktype, "", isLessonTopic, false);
    }

    /**
     * No topicId extra is written, so readIntent's getStringExtra returns null for it rather than
     * "".
     */
    public static void startGame(Context context, String workId, String seqId, int worktype, boolean isLessonTopic, boolean isGame){
        Intent intent = new Intent(context, ExerciseWebActivity.class);
        intent.putExtra("answerWorkId", workId);
        intent.putExtra("seqId", seqId);
        intent.putExtra("isGame", isGame);
        intent.putExtra("isLessonTopic", isLessonTopic);
        intent.putExtra("workType", worktype);
        context.startActivity(intent);
    }
    public static void startWithTopic(Context context, String workId, String seqId, int worktype, String topicId) {
        startWithTopicAnalysis(context, workId, seqId, worktype, topicId, false, false);
    }

    public static void startWithTopicAnalysis(Context context, String workId, String seqId, int worktype, String topicId, boolean isLessonTopic, boolean isAnalysis) {
        Intent intent = new Intent(context, ExerciseWebActivity.class);
        intent.putExtra("answerWorkId", workId);
        intent.putExtra("seqId", seqId);
        intent.putExtra("topicId", topicId);
        intent.putExtra("workType", worktype);
        intent.putExtra("isLessonTopic", isLessonTopic);
        intent.putExtra("isAnalysis", isAnalysis);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_exerciseweb);
        Logger2.error("进入到ExerciseWebActivity");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Listens for connectivity broadcasts for the whole activity lifetime; the listener is
        // attached right after registration.
        registerReceiver(netReceiver, intentFilter);
        netReceiver.setListener(new NetBroadcastReceiver.NetworkChangeListener() {
            @Override
            public void onNetworkChanged(boolean isConnected, int networkType) {
                // Only a loss of connection reacts. The dialog's first button has empty text and
                // does nothing, its confirm button closes the activity, and the final false is
                // passed through as the dialog flag.
                if (!isConnected) {
                    DialogHelper.showConfirmDialogWithFlag(ExerciseWebActivity.this, "温馨提示", "网络已断开，请检查网络设置", "", new DialogHelper.DialogCallback() {
                        @Override
                        public void onClick(Dialog dialog) {

                        }
                    }, "确定", new DialogHelper.DialogCallback() {
                        @Override
                        public void onClick(Dialog dialog) {
                            finish();
                        }
                    }, false);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (fragment != null) {
            // The answer card is dismissed before the receiver is unregistered and the activity is
            // torn down.
            fragment.dismissAnswerCard();
        }
        unregisterReceiver(netReceiver);
        super.onDestroy();
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        // Must run before setTitleText and addFragment, which read workType, seqId, workId,
        // topicId and the flags. updateMenuButtons uses only mStatus, which is still 0 at this
        // point.
        readIntent();
        updateMenuButtons();
        setTitleText(TopicUrlUtils.getTopicTypeName(workType));
        addFragment();
    }

    private void readIntent() {
        Intent intent = getIntent();
        workType = intent.getIntExtra("workType", 0);
        seqId = intent.getStringExtra("seqId");
        workId = intent.getStringExtra("answerWorkId");
        topicId = intent.getStringExtra("topicId");
        isLessonTopic = intent.getBooleanExtra("isLessonTopic", false);
        isAnalysis = intent.getBooleanExtra("isAnalysis", false);
        afterClassSize = intent.getIntExtra("afterClassSize", 0);
        isGame = intent.getBooleanExtra("isGame", false);
    }

    private void addFragment() {
        // When the activity is recreated, the fragment manager can bring back the fragment under
        // this tag. It is reused instead of being added twice. Only the listener is reattached,
        // because the listener field is a new object in the new activity instance.
        ExerciseWebFragment restored = (ExerciseWebFragment) getSupportFragmentManager().findFragmentByTag(ExerciseWebFragment.class.getName());
        if (restored != null) {
            fragment = restored;
            fragment.setExerciseListener(listener);
            return;
        }
        if (isLessonTopic) {
            fragment = InClassExerciseFragment.newInstance(seqId, workId, workType, topicId, true, isAnalysis);
        } else {
            fragment = ExerciseWebFragment.newInstance(seqId, workId, workType, topicId, isAnalysis);
        }
        fragment.setExerciseListener(listener);
        getSupportFragmentManager().
                beginTransaction().add(R.id.fragmentContainer, fragment, ExerciseWebFragment.class.getName()).commitAllowingStateLoss();
    }

    private void updateMenuButtons() {
        // With AppConfig.isLogEnabled, the refresh icon is appended last. In both branches mStatus
        // > 2 puts the collect icon first. For example, mStatus 3 without logging gives [collect,
        // scantron] at indices 0 and 1. With mStatus 0 and no logging, nothing is set and the
        // icons stay as they were.
        if (AppConfig.isLogEnabled) {
            if (mStatus > 2) {
                setRightIcons(R.drawable.img_collection_normal, R.drawable.ico_scantron, R.drawable.ic_refresh_topic);
            } else {
                setRightIcons(R.drawable.ico_scantron, R.drawable.ic_refresh_topic);
            }
        } else {
            if (mStatus > 2) {
                setRightIcons(R.drawable.img_collection_normal, R.drawable.ico_scantron);
            } else if (mStatus != 0) {
                setRightIcons(R.drawable.ico_scantron);
            }

        }

    }

    @Override
    protected void onRightIconClick(View v, int index) {
        super.onRightIconClick(v, index);
        // With mStatus > 2 on a non-English topic, index 0 collects, 1 opens the answer card and 2
        // posts a FlagEvent. English word and sentence topics open the answer card from any index.
        // Otherwise index 0 opens the answer card and 1 posts a FlagEvent.
        if (mStatus > 2 && !("ENGLISH_WORD".equals(topicType) || "ENGLISH_SENTENCE".equals(topicType))) {
            if (index == 2) {
                EventBus.getDefault().post(new FlagEvent());
            }
            if (index == 1) {
                AppUtils.fetchData("studyTask_answering_switch");
                fragment.showAnswerCard(v);
            }
            if (index == 0) {
                onCollectClick(collectStatus, v);
                AppUtils.fetchData("studyTask_correctedWork_collectWork");
            }
        } else {
            if ("ENGLISH_WORD".equals(topicType) || "ENGLISH_SENTENCE".equals(topicType)) {
                fragment.showAnswerCard(v);
            } else {
                if (index == 1) {
                    EventBus.getDefault().post(new FlagEvent());
                }
                if (index == 0) {
                    fragment.showAnswerCard(v);
                }
            }

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only these three values are stored. readIntent reads getIntent() and not this bundle, so
        // nothing here is read back by the shown code.
        outState.putInt("workType", workType);
        outState.putString("seqId", seqId);
        outState.putString("answerWorkId", workId);
        super.onSaveInstanceState(outState);
    }


    private void notifyFragmentView(View v) {
        if (fragment != null) {
            fragment.showAnswerCard(v);
        }
    }

    /**
     * Receives the fragment's callbacks. It is handed to the fragment in addFragment, both for new
     * and restored fragments.
     */
    PracticeViewAdapter listener = new PracticeViewAdapter() {
        @Override
        public void showTopicList(int bigTopicIndex, boolean currhasTitle, int status, List<TopicNum.TopicNumsObjBean> topicLIst, long totalTime, int smallIndex) {
            mStatus = status;
            // The status has to be stored before the redraw, because updateMenuButtons chooses the
            // icon set from mStatus.
            updateMenuButtons();
        }

        @Override
        public void showLoading() {
            // The loading callback is used to show the answer card, anchored to the right icon
            // layout.
            notifyFragmentView(rightIconLayout);
        }

        @Override
        public void showTopic(TopicNum.TopicNumsObjBean topic) {
            collectTopicId = topic.getTopicId();
            collectStatus = topic.getCollectStatus();
            // Icon 0 is the collect button only when mStatus > 2; otherwise it is the scantron
            // icon and must not be re-imaged.
            if (mStatus > 2) {
                ImageButton imgButton = (ImageButton) getRightIconAt(0);
                if (imgButton != null) {
                    imgButton.setImageResource(collectStatus == TopicUrlUtils.counterE ? R.drawable.img_collection_sel : R.drawable.img_collection_normal);
                }
            }
        }

        @Override
        public void showEmpty() {
            super.showEmpty();
            // The empty state is shown as the activity's own loading indicator.
            ExerciseWebActivity.this.showLoading();
        }

        @Override
        public void hideLoading() {
            super.hideLoading();
            ExerciseWebActivity.this.dismissLoading();
        }

        @Override
        public void showSubmitResult(SubmitAnswerModel model) {
            // viewResult 1 goes to InClassSubmitFinishActivity when logging is enabled. Otherwise
            // it fetches the poster, and a non-empty ledgerPicUrl leads to DistributionActivity,
            // else SubmitFinishActivity. viewResult 2 goes to ResultActivity. Any other value
            // starts no screen.
            if (model.viewResult == 1) {
                if (AppConfig.isLogEnabled) {
                    InClassSubmitFinishActivity.start(ExerciseWebActivity.this, workType, model.viewStatus, afterClassSize > 1);
                } else {
                    StudentWorkRequest.getInstance().fetchPosterPicUrl(seqId, new ResultCallback<PosterBean>() {
                        @Override
                        public void onSuccess(PosterBean posterBean) {
                            // If the poster request fails, onFailure is empty and no result screen
                            // opens.
                            if(!TextUtils.isEmpty(posterBean.ledgerPicUrl)){
                                DistributionActivity.start(seqId,ExerciseWebActivity.this);
                            }else {
                                SubmitFinishActivity.start(ExerciseWebActivity.this, workType);
                            }
                        }

                        @Override
                        public void onFailure(String message) {

                        }
                    });
                }
            } else if (model.viewResult == 2) {
                ResultActivity.start(ExerciseWebActivity.this, workId, seqId, workType);
            }
            // Runs for every viewResult. finish() is called right away, so the poster request's
            // callback arrives after this activity has started finishing.
            Intent intent = new Intent();
            // The action string must match exactly what the receivers register for, spelling
            // included.
            intent.setAction("FinishAvtivity");
            sendBroadcast(intent);
            EventBus.getDefault().post(new WorkSeqEvent(workId, seqId));
            EventBus.getDefault().post(new FlagEvent());
            finish();
        }

        @Override
        public void showAnswerResult(int returnCode, String returnMsg) {
            // Return code 8010 opens the time-up dialog, 8013 only shows a toast, and any other
            // code offers a retry that resubmits all answers.
            if (returnCode == 8010) {
                showTimeUpDialog(returnMsg, AppConfig.isLogEnabled);
            } else if (returnCode == 8013) {
                showToast(returnMsg);
            } else {
                showRetryDialog(returnMsg);
            }
        }

        @Override
        public void showAnswerError(int returnCode, String returnMsg) {
            // Unlike showAnswerResult, this offers no retry: anything except 8010 is just a toast.
            if (returnCode == 8010) {
                showTimeUpDialog(returnMsg, AppConfig.isLogEnabled);
            } else {
                showToast(returnMsg);
            }
        }
    };

    private void onCollectClick(final int status, final View view) {
        // A topic already at counterE asks for confirmation before it is set to counterD. Any
        // other status collects at once with counterE.
        if (status == TopicUrlUtils.counterE) {
            tokenDialog = DialogHelper.showConfirmDialog(this, "提示", "将本题从错题本中移除？", "取消", new DialogHelper.DialogCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    AppUtils.fetchData("studyTask_correctedWork_collectWork_noCancel");
                }
            }, "提交", new DialogHelper.DialogCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    collectTopic(TopicUrlUtils.counterD, view);
                    AppUtils.fetchData("studyTask_correctedWork_collectWork_cancel");
                }
            });

        } else {
            collectTopic(TopicUrlUtils.counterE, view);
        }

    }

    private void collectTopic(final int status, final View v) {
        // collectTopicId comes from showTopic, so it is empty until the first topic has been
        // shown.
        if (TextUtils.isEmpty(collectTopicId)) {
            showToast("收藏失败，请退出重试");
            return;
        }
        showLoading();

        StudentWorkRequest.getInstance().collectWrongTopic(status, seqId, workId, workType, collectTopicId, "", new StatusCallback<String>() {
            @Override
            public void onSuccess(String data) {
                dismissLoading();
                // The local status, the clicked icon (cast to ImageButton) and the fragment's copy
                // change only after the server confirms.
                collectStatus = status;
                ((ImageButton) v).setImageResource(status == TopicUrlUtils.counterE ? R.drawable.img_collection_sel : R.drawable.img_collection_normal);
                if (status == TopicUrlUtils.counterE) {
                    showToast("收藏成功");
                    AppUtils.fetchData("");
                } else {
                    showToast("取消收藏");
                }
                if (fragment != null) {
                    fragment.updateCollectStatus(collectTopicId, collectStatus);
                }
            }

            @Override
            public void onError(int returnCode, String returnMsg) {
                dismissLoading();
                if (TextUtils.isEmpty(returnMsg)) {
                    returnMsg = "网络异常，请重新提交";
                }
                // Pressing "提交" retries with the same status and view. Retries repeat on each
                // failure until one succeeds or the user cancels.
                tokenDialog = DialogHelper.showConfirmDialog(ExerciseWebActivity.this, "提示", returnMsg, "取消", null, "提交", new DialogHelper.DialogCallback() {
                    @Override
                    public void onClick(Dialog dialog) {
                        collectTopic(status, v);
                    }
                });

            }
        });
    }

    private void showRetryDialog(String returnMsg) {
        // An empty server message is replaced with a default network-error text.
        if (TextUtils.isEmpty(returnMsg)) {
            returnMsg = "网络异常，请重新提交";
        }
        tokenDialog = DialogHelper.showConfirmDialog(this, "提示", returnMsg, "取消", null, "提交", new DialogHelper.DialogCallback() {
            @Override
            public void onClick(Dialog dialog) {
                if (fragment != null) {
                    // The retry resubmits the whole answer set through the fragment.
                    fragment.submitAnswers();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open answer card. Only when no card is showing does it save the
        // collect status and ask before exiting.
        if (fragment != null && fragment.isAnswerCardShowing()) {
            fragment.dismissAnswerCard();
            return;
        }
        fragment.saveCollectStatus(true);
        tokenDialog = DialogHelper.showConfirmDialog(this, "确认退出?", "", "取消", null, "确认", new DialogHelper.DialogCallback() {
            @Override
            public void onClick(Dialog dialog) {
                finish();
            }
        });
    }

    private void showTimeUpDialog(String returnMsg, boolean isGame) {
        // An empty message falls back to a default time-up text. The finish broadcast is sent
        // before the dialog appears. The dialog's only button closes this activity and posts a
        // WorkSeqEvent for this work.
        if (TextUtils.isEmpty(returnMsg)) {
            returnMsg = "答题时间已截止";
        }
        sendBroadcast(new Intent("FinishAvtivity"));
        tokenDialog = DialogHelper.showConfirmDialogWithFlag(this, returnMsg, null, null, null, "确认", new DialogHelper.DialogCallback() {
            @Override
            public void onClick(Dialog dialog) {
                finish();
                EventBus.getDefault().post(new WorkSeqEvent(workId, seqId));
            }
        }, false);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaceholderEvent event) {
        // Any PlaceholderEvent closes the activity.
        finish();
    }

    /**
     * Starts empty, so onRightIconClick takes the non-English paths until onWrongTopic supplies a
     * type.
     */
    private String topicType = "";


    // English word and sentence topics hide the collect icon
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWrongTopic(String type) {
        // Subscribes to plain String events. The stored type also changes how onRightIconClick
        // maps icon indices.
        topicType = type;
        Logger2.error("onWrongTopic===" + type);
        if ("ENGLISH_WORD".equals(type) || "ENGLISH_SENTENCE".equals(type)) {
            if (mStatus > 2) {
                // Icon 0 is hidden rather than removed, so the scantron icon keeps index 1.
                // onRightIconClick opens the answer card from any index for these topics.
                getRightIconAt(0).setVisibility(View.INVISIBLE);
                getRightIconAt(1).setVisibility(View.VISIBLE);
            } else if (mStatus != 0) {
                setRightIcons(R.drawable.ico_scantron);
            }
        } else {
            if (mStatus > 2) {
                // Both branches here leave out the refresh icon, even when logging is enabled.
                setRightIcons(R.drawable.img_collection_normal, R.drawable.ico_scantron);
            } else if (mStatus != 0) {
                setRightIcons(R.drawable.ico_scantron);
            }
        }
    }

}
