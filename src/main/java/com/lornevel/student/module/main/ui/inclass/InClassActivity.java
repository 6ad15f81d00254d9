/*
 * Runs the student's in-class answering screen for one lesson, keyed by the seqId extra and, for
 * review work of type 2, by upSeqId. onCreate reads the launch extras and shows the waiting
 * fragment. It then builds a PushMessageDispatcher over this activity, and IM messages parsed into
 * PushModel objects are handed to that dispatcher. The open*, show* and close* methods swap
 * fragments in fragmentContainer or start other activities. They share currentWorkId, topicId,
 * workType, collectStatus, hasSubItems, exerciseFragment and tokenDialog. showWaitFragment is the
 * common reset: it stops playback, dismisses tokenDialog, nulls exerciseFragment and rebuilds the
 * toolbar, so most entry points call it first and then lay their own toolbar or fragment over it.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.library.util.PreferenceHelper;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.event.ClearGameRecordEvent;
import com.lornevel.student.module.main.event.CongratulationEvent;
import com.lornevel.student.module.main.event.InclassCommentEvent;
import com.lornevel.student.module.main.event.PictureTopicActivityFinishEvent;
import com.lornevel.student.module.main.event.RefreshEvent;
import com.lornevel.student.module.main.event.StopAnswerEvent;
import com.lornevel.student.module.main.models.AfterClassBean;
import com.lornevel.student.module.main.models.TopicNum;
import com.lornevel.student.module.main.practice.PracticeViewAdapter;
import com.lornevel.student.module.main.receiver.NetBroadcastReceiver;
import com.lornevel.student.module.main.request.StudentLessonRequest;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.ExerciseModel;
import com.lornevel.student.module.main.request.models.PushModel;
import com.lornevel.student.module.main.request.models.StartTimeBean;
import com.lornevel.student.module.main.request.models.SubmitAnswerModel;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.ui.answer.ExerciseWebFragment;
import com.lornevel.student.module.main.ui.answer.InClassExerciseFragment;
import com.lornevel.student.module.main.ui.course.PictureTopicActivity;
import com.lornevel.student.module.main.ui.result.GameResultActivity;
import com.lornevel.student.module.main.ui.result.ResultActivity;
import com.lornevel.student.module.main.widgets.HorizentalDialogActivity;
import com.lornevel.stulibrary.base.AppLogger;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.event.MessageEvent;
import com.lornevel.stulibrary.utils.SpUtils;
import com.lornevel.stulibrary.utils.TopicUrlUtils;
import com.lornevel.stulibrary.utils.UserInfo;
import com.lornevel.stulibrary.widgets.dialog.DialogHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 上课时的课中答题页面
 */
public class InClassActivity extends BarActivity {
    /**
     * Posted by postRefresh as a boxed Integer on EventBus, so only subscribers that take an
     * Integer receive it.
     */
    public static final int REFRESH_EVENT_CODE = 0x191;
    /**
     * Holds the same text as the literal key used with SpUtils in openMoment, showMomentResult and
     * closeMoment; those methods use the literal, so renaming one requires renaming the others.
     */
    public static final String FILTER_IN_CLASS_MOMENT_KEY = "FILTER_IN_CLASS_MOMENT";

    /**
     * Sets only seqId, so the other extras read in onCreate come back null, or 0 for seq.
     */
    public static void launchWithSeqId(Context context, String seqId) {
        Intent intent = new Intent(context, InClassActivity.class);
        intent.putExtra("seqId", seqId);
        context.startActivity(intent);
    }

    /**
     * Like launch, but also passes upSeqid, which showRank, openReviewWork and openReviewResult
     * use in place of seqId for work type 2.
     */
    public static void launchWithCourse(Context context, String seqId, String primaryCourseId, int seq, String imGroupId, String teacherHeadUrl, String teacherName, String upSeqid, String courseId) {
        Intent intent = new Intent(context, InClassActivity.class);
        intent.putExtra("seqId", seqId);
        intent.putExtra("primaryCourseId", primaryCourseId);
        intent.putExtra("seq", seq);
        intent.putExtra("imGroupId", imGroupId);
        intent.putExtra("teacherHeadUrl", teacherHeadUrl);
        intent.putExtra("teacherName", teacherName);
        intent.putExtra("upSeqid", upSeqid);
        intent.putExtra("courseId", courseId);
        context.startActivity(intent);
    }

    /**
     * Leaves out upSeqid, so upSeqId stays null for activities started this way.
     */
    public static void launch(Context context, String seqId, String primaryCourseId, int seq, String imGroupId, String teacherHeadUrl, String teacherName, String courseId) {
        Intent intent = new Intent(context, InClassActivity.class);
        intent.putExtra("seqId", seqId);
        intent.putExtra("primaryCourseId", primaryCourseId);
        intent.putExtra("seq", seq);
        intent.putExtra("imGroupId", imGroupId);
        intent.putExtra("teacherHeadUrl", teacherHeadUrl);
        intent.putExtra("teacherName", teacherName);
        intent.putExtra("courseId", courseId);
        context.startActivity(intent);
    }

    private String courseId;
    /**
     * Built in onCreate around titleView and handed to the shared CongratulationQueue in onStart,
     * so queued congratulations appear in this activity's popup.
     */
    private CongratulationPopup messageHandler;
    /**
     * Started with imGroupId in onCreate and stopped in onDestroy.
     */
    private IMMessageHelper imGroupSession;
    /**
     * Created in onCreate before the first loadTopics call; loadTopics has no null check, so the
     * call order there matters.
     */
    private PushMessageDispatcher topicPresenter;
    /**
     * Non-null only between showExerciseFragment and the next showWaitFragment or
     * showSubmitSuccess, both of which stop its playback and drop it.
     */
    private InClassExerciseFragment exerciseFragment;
    private String seqId;
    private String upSeqId;
    private String primaryCourseId;
    private int seq;
    /**
     * Stays -1 until a topic supplies a value; it is compared with TopicUrlUtils.counterE to pick
     * the filled or empty collect icon and to decide whether a toggle removes or adds.
     */
    private int collectStatus = -1;
    private int workType;
    private String topicId;
    /**
     * 题目是否包含子题
     */
    private boolean hasSubItems = false;
    /**
     * Stored by openExercise and passed into each new InClassExerciseFragment.
     */
    private int replyType;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or
     * unregisterReceiver throws.
     */
    public NetBroadcastReceiver netReceiver = new NetBroadcastReceiver();
    private String teacherHeadUrl = "";
    private String teacherName = "";
    private String imGroupId;
    /**
     * The work id that submitCollect sends with the topic, overwritten by every open or show call
     * that takes a workId.
     */
    private String currentWorkId;
    /**
     * Mirrors the canCollect argument of the last updateToolbar call; when true, right icon 0 is
     * the collect button.
     */
    boolean collectable = false;

    /**
     * Callbacks given to every InClassExerciseFragment in showExerciseFragment; they route results
     * back into this activity's fragment and dialog handling.
     */
    PracticeViewAdapter exerciseListener = new PracticeViewAdapter() {
        @Override
        public void showLoading() {
            // For topics with sub items, this opens the answer card, using the right icon row as
            // the anchor view.
            if (hasSubItems) {
                submitCurrentExercise(rightIconLayout);
            }
        }

        @Override
        public void showTopic(TopicNum.TopicNumsObjBean topicObj) {
            // Records the topic the fragment is now showing so that a later collect toggle targets
            // it.
            topicId = topicObj.getTopicId();
            workType = topicObj.getWorkType();
            collectStatus = topicObj.getCollectStatus();
            // Only refreshes the icon when the collect icon is present, since otherwise index 0
            // holds a different button.
            if (collectable) {
                ImageButton view = (ImageButton) getRightIconAt(0);
                if (view != null)
                    view.setImageResource(collectStatus == TopicUrlUtils.counterE ? R.drawable.img_collection_sel : R.drawable.img_collection_normal);
            }
        }

        @Override
        public void showAnswerResult(int errorCode, String message) {
            // Code 8010 or 8013 goes to showSubmitError, which shows a dialog only for 8010, so
            // 8013 ends silently; any other code offers a retry through submitAnswers.
            if (errorCode == 8010 || errorCode == 8013)
                showSubmitError(message, errorCode);
            else
                showErrorDialog(message);
        }

        @Override
        public void showSubmitResult(SubmitAnswerModel model) {
            // Every successful submission shows the success screen with type 2, whatever the model
            // holds.
            showSubmitSuccess(2);
        }

        @Override
        public void showNetworkError() {
            // A network error on a single topic is shown as submitted; for topics with sub items
            // nothing changes and the student stays on the exercise.
            if (!hasSubItems)
                showSubmitSuccess(2);
        }

        @Override
        public void showAnswerError(int errorCode, String message) {
            // 8010 shows the deadline dialog; any other code offers a retry that calls
            // resubmitAnswer, not submitAnswers as showErrorDialog does.
            if (errorCode == 8010) {
                showSubmitError(message, errorCode);
            } else {
                // Stored in tokenDialog so that showWaitFragment can dismiss it when the screen
                // resets.
                tokenDialog = DialogHelper.showConfirmDialogWithFlag(InClassActivity.this, "提示", message,
                        "取消", null, "提交", new DialogHelper.DialogCallback() {
                            @Override
                            public void onClick(Dialog dialog) {
                                if (exerciseFragment != null) {
                                    exerciseFragment.resubmitAnswer();
                                }
                            }
                        }, false);
            }
        }

    };

    /**
     * Flag set by forbid and unforbid and read through isForbiden().
     */
    private boolean isForbiden = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent every field keeps its default, for example seq 0 and empty teacher
        // strings.
        if (intent != null) {
            seqId = intent.getStringExtra("seqId");
            primaryCourseId = intent.getStringExtra("primaryCourseId");
            seq = intent.getIntExtra("seq", 0);
            imGroupId = intent.getStringExtra("imGroupId");
            teacherHeadUrl = intent.getStringExtra("teacherHeadUrl");
            teacherName = intent.getStringExtra("teacherName");
            upSeqId = intent.getStringExtra("upSeqid");
            courseId = intent.getStringExtra("courseId");
        }

        // messageHandler is created after the content view is set and receives titleView.
        super.setContentView(R.layout.activity_in_class);
        // Lets the window show over a keyguard that is not secure.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        messageHandler = new CongratulationPopup(this, titleView);
        // Runs before topicPresenter exists; showWaitFragment does not touch it, while loadTopics
        // below does.
        showWaitFragment();
        topicPresenter = new PushMessageDispatcher(this);
        loadTopics();

        imGroupSession = new IMMessageHelper(this);
        imGroupSession.start(imGroupId);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // 监听网络变化广播
        registerReceiver(netReceiver, filter);
        // When the network goes off, a dialog appears whose confirm button finishes the activity;
        // no action is taken when it comes back.
        netReceiver.setListener(new NetBroadcastReceiver.NetworkChangeListener() {
            @Override
            public void onNetworkChanged(boolean isOn, int mobileNetworkOn) {
                if (!isOn) {
                    DialogHelper.showConfirmDialogWithFlag(InClassActivity.this, "温馨提示", "网络已断开，请检查网络设置", "", new DialogHelper.DialogCallback() {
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
    protected void onStart() {
        super.onStart();
        // Attaches this activity's popup to the singleton queue, then shows the next pending
        // congratulation, which covers any queued while the activity was stopped.
        CongratulationQueue.getInstance().show(messageHandler);
        CongratulationQueue.getInstance().showNext();
    }

    @Override
    protected void onDestroy() {
        // Cleared first so exerciseListener callbacks arriving during teardown no longer open the
        // answer card.
        hasSubItems = false;
        if (imGroupSession != null) {
            imGroupSession.stop();
        }
        if (exerciseFragment != null) {
            exerciseFragment.stopPlay();
        }
        // Tears down the shared queue, so no congratulations carry over to another activity.
        CongratulationQueue.getInstance().destroy();
        // Matches the registerReceiver in onCreate.
        unregisterReceiver(netReceiver);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Fragment swaps in this class use commitAllowingStateLoss, so they do not throw when they
        // happen after this point.
        super.onSaveInstanceState(outState);
    }

    public void loadTopics() {
        // Reloads the push state for seqId; the refresh icon, RefreshEvent and
        // ClearGameRecordEvent all lead here.
        topicPresenter.loadPushModel(seqId, true);
    }

    public void submitAnswer(String content) {
        // seq is sent as text, for example 3 becomes "3". A failure is reported with a toast.
        StudentLessonRequest.getInstance().uploadVideoRecord("", UserInfo.getInstance().getUserId(), primaryCourseId, seqId, seq + "", content, courseId, "1", new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleResult((String) object);
            }

            // The response body is not read; any success shows the same toast.
            public void handleResult(String response) {
                showToast("发送成功");
            }

            @Override
            public void onFailure(String msg) {
                showToast(TextUtils.isEmpty(msg) ? "发送失败，请重试" : msg);
            }
        });
    }


    /**
     * Builds the right icons in a fixed order, which onRightIconItemClick relies on: collect and
     * submit give [collect, answer card, refresh], collect only gives [collect, refresh], submit
     * only gives [answer card, refresh], and neither gives [refresh].
     */
    private void updateToolbar(boolean canCollect, boolean canSubmit, boolean clearRight) {
        this.collectable = canCollect;
        if (canCollect) {
            if (canSubmit) {
                setRightIcons(R.drawable.ico_nocollection, R.drawable.ico_scantron, R.drawable.ic_refresh_topic);
            } else {
                setRightIcons(R.drawable.ico_nocollection, R.drawable.ic_refresh_topic);
            }
        } else {
            if (canSubmit) {
                setRightIcons(R.drawable.ico_scantron, R.drawable.ic_refresh_topic);
            } else {
                setRightIcons(R.drawable.ic_refresh_topic);
            }
        }
        // When clearRight is false the last icon, refresh, is hidden; showWaitFragment passes
        // false, so the wait screen shows no visible icons.
        if (!clearRight) {
            int len = rightIconLayout.getChildCount();
            // getChildAt returns null for an index out of range, so an empty row, where len - 1 is
            // -1, is skipped.
            if (rightIconLayout.getChildAt(len - 1) != null) {
                rightIconLayout.getChildAt(len - 1).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps a tap by icon count, mirroring updateToolbar. With two icons, index 0 is collect when
     * collectable and otherwise the answer card. With three icons the order is collect, answer
     * card, refresh. A single icon is refresh.
     */
    @Override
    protected void onRightIconItemClick(LinearLayout iconLayout, View v, int index) {
        if (iconLayout.getChildCount() == 2) {
            if (index == 0) {
                if (collectable) {
                    toggleCollect(collectStatus, v);
                } else {
                    submitCurrentExercise(v);
                }
            } else if (index == 1) {
                loadTopics();
            }

        } else if (iconLayout.getChildCount() == 1) {
            loadTopics();
        } else if (iconLayout.getChildCount() == 3) {
            if (index == 0) {
                toggleCollect(collectStatus, v);
            } else if (index == 1) {
                submitCurrentExercise(v);
            } else if (index == 2) {
                loadTopics();
            }
        }
    }


    private void submitCurrentExercise(View v) {
        // Does nothing when no exercise is shown.
        if (exerciseFragment != null) {
            // The answer card opens only after the fragment has loaded; before that the fragment's
            // loadMessage is shown if set, or else a generic wait toast.
            if (exerciseFragment.isLoaded) {
                exerciseFragment.showAnswerCard(v);
            } else {
                if (!TextUtils.isEmpty(exerciseFragment.loadMessage)) {
                    showToast(exerciseFragment.loadMessage);
                } else {
                    showToast("请等待页面加载完成");
                }

            }
        }
    }

    /**
     * Fetches the topic, then either reports that it is already submitted or shows it for
     * answering. hasSubItems is set before showExerciseFragment because that method reads it for
     * the toolbar and for the new fragment. A failed fetch only hides the loading indicator.
     */
    public void openExercise(final String workId, final String topicId, int workType, int replyType) {
        currentWorkId = workId;
        this.topicId = topicId;
        this.replyType = replyType;
        showLoading();
        StudentWorkRequest.getInstance().fetchWorkTopics(seqId, workId, topicId, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleTopic((ExerciseModel.TopicListBean) object);
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
            }

            public void handleTopic(ExerciseModel.TopicListBean topicListBean) {
                dismissLoading();
                // ANSWER_2 marks a submitted topic, so the student only sees a toast and stays on
                // the current screen.
                if (topicListBean.getAnswerStatus() == TopicUrlUtils.ANSWER_2) {
                    // 已经提交
                    showToast("已经提交，请等待老师公布答案！");
                } else {
                    // subItems is expected to be non-null; an empty list marks a single topic
                    // without an answer card.
                    if (topicListBean.subItems.size() > 0) {
                        hasSubItems = true;
                    } else {
                        hasSubItems = false;
                    }
                    InClassActivity.this.showExerciseFragment(topicListBean, true, workId);
                }
            }
        });

    }

    /**
     * Resets to the wait screen, then refetches the topic. Status 2 opens ResultActivity for the
     * topic, and any other status reopens the exercise fragment. Unlike openExercise, a failure
     * shows the message.
     */
    void openExerciseResult(final String workId, final String topicId, final int workType, final int status) {
        if (exerciseFragment != null) {
            exerciseFragment.stopPlay();
        }
        this.currentWorkId = workId;
        this.topicId = topicId;
        showWaitFragment();
        showLoading();
        StudentWorkRequest.getInstance().fetchWorkTopics(seqId, workId, topicId, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleTopic((ExerciseModel.TopicListBean) object);
            }

            public void handleTopic(ExerciseModel.TopicListBean topicListBean) {
                dismissLoading();
                // Taken from the fetched topic so the collect state matches the server.
                collectStatus = topicListBean.getCollectStatus();
                if (topicListBean.subItems.size() > 0) {
                    hasSubItems = true;
                } else {
                    hasSubItems = false;
                }
                if (status == 2) {
                    ResultActivity.startWithTopic(InClassActivity.this, workId, seqId, topicId, workType, true);
                } else {
                    InClassActivity.this.showExerciseFragment(topicListBean, true, workId);
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                showToast(msg);
            }
        });
    }

    void closeExercise() {
        if (exerciseFragment != null) {
            exerciseFragment.stopPlay();
        }
        // Cleared before the reset so later listener callbacks treat the topic as having no sub
        // items.
        hasSubItems = false;
        showWaitFragment();
    }

    /**
     * showWaitFragment runs first, then its toolbar is replaced with a visible refresh icon and
     * the bar is hidden. The rank fragment then replaces the wait fragment. Work type 2 ranks are
     * loaded with upSeqId, and all others with seqId.
     */
    void showRank(String workId, int workType, int rankType, String data) {
        showWaitFragment();
        hideBar();
        this.currentWorkId = workId;
        updateToolbar(false, false, true);
        RankFragment fragment = workType == 2 ? RankFragment.newInstance(workId, upSeqId, workType, rankType, data)
                : RankFragment.newInstance(workId, seqId, workType, rankType, data);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment, RankFragment.class.getName())
                .commitAllowingStateLoss();
    }

    void closeRank() {
        showWaitFragment();
    }

    /**
     * Same sequence as showRank, but this rank is built from primaryCourseId, seq and seqId, so
     * the workId only updates currentWorkId.
     */
    void showIntegralRank(String workId, int rankType) {
        showWaitFragment();
        hideBar();
        this.currentWorkId = workId;
        updateToolbar(false, false, true);
        IntegralRankFragment fragment = IntegralRankFragment.newInstance(primaryCourseId, seq, seqId, rankType);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment, IntegralRankFragment.class.getName())
                .commitAllowingStateLoss();
    }

    void closeIntegralRank() {
        showWaitFragment();
    }

    /**
     * answerStatus 0 opens the moment for answering: type 4 in PictureTopicActivity, and other
     * types in a MomentFragment in answer mode with the stored filter. Any other answerStatus
     * leaves the wait screen up and shows the submitted toast.
     */
    public void openMoment(String workId, int position, int workType, int answerStatus, int extra1, int extra2, int extra3) {
        showWaitFragment();
        this.currentWorkId = workId;
        String filter = SpUtils.getString("FILTER_IN_CLASS_MOMENT");
        if (answerStatus == 0) {
            if (workType == 4) {
                PictureTopicActivity.Companion.start(this, workId, position, workType, seqId);
            } else {
                MomentFragment fragment = MomentFragment.newInstance(seqId, workId, position, workType, answerStatus, filter, false, "", extra1, extra2, extra3);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragmentContainer, fragment, MomentFragment.class.getName())
                        .commitAllowingStateLoss();
            }
        } else {
            showToast("已提交，请等待老师公布答案");
        }
    }

    /**
     * Shows a moment's result. Type 4 posts an event that PictureTopicActivity can close on and
     * stays on the wait screen. Type 99 also stays on the wait screen. Any other type opens a
     * MomentFragment in result mode, with ANSWER_2 and the given answer.
     */
    void showMomentResult(String workId, int position, int workType, String answer, int extra1, int extra2, int extra3) {
        showWaitFragment();
        this.currentWorkId = workId;
        updateToolbar(false, false, true);
        if (workType == 4) {
            EventBus.getDefault().post(new PictureTopicActivityFinishEvent());
            return;
        }
        if (workType != 99) {
            String filter = SpUtils.getString("FILTER_IN_CLASS_MOMENT");
            MomentFragment fragment = MomentFragment.newInstance(seqId, workId, position, workType, TopicUrlUtils.ANSWER_2, filter, true, answer, extra1, extra2, extra3);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, fragment, MomentFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }

    public void closeMoment() {
        // Writes null to the stored filter before returning to the wait screen, so the next moment
        // gets whatever SpUtils returns for that key.
        SpUtils.setString("FILTER_IN_CLASS_MOMENT", null);
        showWaitFragment();
    }

    /**
     * Fetches the work by seqId; status 1 opens it for answering in ExerciseWebActivity, and any
     * other status shows the submitted toast.
     */
    public void openWork(String workId, int workType, int status, String topicId) {
        showWaitFragment();
        this.currentWorkId = workId;
        this.topicId = topicId;
        StudentWorkRequest.getInstance().fetchExercise(seqId, workId, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleWork((ExerciseModel) object);
            }

            public void handleWork(ExerciseModel model) {
                dismissLoading();
                if (model.status == 1) {
                    ExerciseWebActivity.startWithTopicAnalysis(InClassActivity.this, model.workId, seqId,
                            model.workType, "", false, false);
                } else {
                    showToast("已经提交，请等待老师公布答案！");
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
     * Status 2 opens ResultActivity. Any other status opens the analysis view, whose last flag is
     * true, unlike the answering launch in openWork.
     */
    public void openWorkResult(String workId, int workType, int status) {
        showWaitFragment();
        if (status == 2) {
            ResultActivity.start(this, workId, seqId, workType);
        } else {
            ExerciseWebActivity.startWithTopicAnalysis(this, workId, seqId, workType, "", false, true);
        }
    }

    public void closeWork() {
        showWaitFragment();
    }

    /**
     * Fetches with upSeqId rather than seqId. For work type 2 with upEntranceEnrollStatus 0, the
     * student only gets a dialog suggesting self study. Type 2 with status 1 opens with upSeqId.
     * Other types with status 1 open with seqId. Any remaining case shows the submitted toast.
     */
    void openReviewWork(String workId, String topicId) {
        showWaitFragment();
        this.currentWorkId = workId;
        StudentWorkRequest.getInstance().fetchExercise(upSeqId, workId, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleWork((ExerciseModel) object);
            }

            public void handleWork(ExerciseModel model) {
                dismissLoading();
                if (model.workType == 2 && model.upEntranceEnrollStatus == 0) {
                    DialogHelper.showConfirmDialogWithFlag(InClassActivity.this, "温馨提示",
                            "同学们正在复习上课次的内容，这段时间你可以自己学习一下本课次的内容哦~",
                            "", new DialogHelper.DialogCallback() {
                                @Override
                                public void onClick(Dialog dialog) {
                                }
                            }, "知道了", new DialogHelper.DialogCallback() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }, false);
                } else if (model.workType == 2) {
                    // 复习上课次的题目
                    if (model.status == 1) {
                        ExerciseWebActivity.startWithTopicAnalysis(InClassActivity.this, model.workId, upSeqId,
                                model.workType, "", false, false);
                    } else {
                        showToast("已经提交，请等待老师公布答案！");
                    }
                } else if (model.status == 1) {
                    ExerciseWebActivity.startWithTopicAnalysis(InClassActivity.this, model.workId, seqId,
                            model.workType, "", false, false);
                } else {
                    showToast("已经提交，请等待老师公布答案！");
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
     * Type 2 results use upSeqId, and the analysis branch uses seqId for every type.
     */
    void openReviewResult(String workId, int workType, int status) {
        showWaitFragment();
        if (status == 2) {
            if (workType == 2) {
                ResultActivity.start(this, workId, upSeqId, workType);
            } else {
                ResultActivity.start(this, workId, seqId, workType);
            }
        } else {
            ExerciseWebActivity.startWithTopicAnalysis(this, workId, seqId, workType, "", false, true);
        }
    }

    void closeReviewWork(String workId, int workType, int status) {
        showWaitFragment();
    }

    /**
     * The master view opens only when status equals TopicUrlUtils.ANSWER_3; other statuses keep
     * the current screen and show a wait toast.
     */
    public void showMaster(String workId, int workType, int status) {
        this.currentWorkId = workId;
        if (status == TopicUrlUtils.ANSWER_3) {
            showWaitFragment();
            MasterFragment fragment = MasterFragment.newInstance(seqId, workId, workType);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, fragment, MasterFragment.class.getName())
                    .commitAllowingStateLoss();
        } else {
            showToast("请耐心等待老师公布答案");
        }
    }

    public void closeMaster() {
        showWaitFragment();
    }

    /**
     * The toolbar is reset even when the list is null or empty, while the current fragment stays.
     * A single item returns to the wait screen and opens that work only when answerStatus is 0.
     * Two or more items show AfterClassFragment.
     */
    public void showAfterClass(List<AfterClassBean> list) {
        updateToolbar(false, false, true);
        if (!isFinishing() && list != null && list.size() > 0) {
            if (list.size() == 1) {
                showWaitFragment();
                AfterClassBean bean = list.get(0);
                if (bean.answerStatus == 0) {
                    ExerciseWebActivity.startWithAfterClassSize(this, bean.workId, seqId, 4, 1);
                }
            } else {
                AfterClassFragment fragment = AfterClassFragment.newInstance(seqId);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragmentContainer, fragment, AfterClassFragment.class.getName())
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Common reset used by almost every entry point. It stops playback before dropping the
     * fragment reference, since afterwards the player can no longer be reached. It dismisses any
     * tracked dialog, and then puts the wait fragment in place.
     */
    void showWaitFragment() {
        dismissLoading();
        setTitleText("课中Pad题");
        updateToolbar(false, false, false);
        showBar();
        if (exerciseFragment != null) {
            exerciseFragment.stopPlay();
        }
        // The finally block nulls tokenDialog even when dismiss throws, so a stale dialog is never
        // dismissed twice.
        try {
            if (tokenDialog != null && tokenDialog.isShowing()) {
                tokenDialog.dismiss();
                tokenDialog = null;
            }
        } catch (Exception e) {
            // 对话框关闭失败时忽略
        } finally {
            tokenDialog = null;
        }
        exerciseFragment = null;
        // Skips the transaction while finishing, since the container is about to go away.
        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer,
                            WaitFragment.newInstance(seqId, teacherHeadUrl, primaryCourseId, teacherName), WaitFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Swaps the exercise for the success screen of the given type, then erases stored game
     * progress.
     */
    void showSubmitSuccess(int type) {
        dismissLoading();
        updateToolbar(false, false, true);
        if (exerciseFragment != null) {
            exerciseFragment.stopPlay();
        }
        exerciseFragment = null;
        if (!isFinishing()) {
            SubmitSuccessFragment fragment = SubmitSuccessFragment.newInstance(type);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, fragment, SubmitSuccessFragment.class.getName())
                    .commitAllowingStateLoss();
        }
        // 清除本地记录的游戏数据
        PreferenceHelper preferences = new PreferenceHelper(this);
        // key_gameid holds a JSON array of preference keys. For example, the value ["g1","g2"]
        // removes g1 and g2 and then key_gameid itself. The "[]" default gives an empty loop.
        List<String> gameIds = JSONObject.parseArray(preferences.getValue("key_gameid", "[]"), String.class);
        for (int i = 0; i < gameIds.size(); i++) {
            preferences.remove(gameIds.get(i));
        }
        preferences.remove("key_gameid");
    }

    /**
     * Returns to the wait screen and shows LikeFragment only after the teacher evaluation request
     * succeeds. The response text is unused, and an error leaves the wait screen up.
     */
    void showLike(final String likeType, final String likeTitle, final String likeContent) {
        showWaitFragment();
        StudentWorkRequest.getInstance().fetchTeacherEvaluate(seqId, new StatusCallback() {
            @Override
            public void onSuccess(Object object) {
                handleResult((String) object);
            }

            public void handleResult(String response) {
                updateToolbar(false, false, true);
                if (!isFinishing()) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragmentContainer,
                                    LikeFragment.newInstance(seqId, likeType, likeTitle, likeContent), LikeFragment.class.getName())
                            .commitAllowingStateLoss();
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * Opens the game only when the server reports a remaining time above 3. For example, 2 shows
     * the game-over toast instead. A failed request only hides the loading indicator.
     */
    public void openGame(final String gameUrl, final String workId, final int seq, final int workType, final boolean replay) {
        showLoading();
        StudentWorkRequest.getInstance().fetchGameStartTime(seqId, workId, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleStartTime((StartTimeBean) object);
            }

            public void handleStartTime(StartTimeBean bean) {
                dismissLoading();
                if (bean.getGameRemainTime() > 3) {
                    GameActivity.start(InClassActivity.this, gameUrl, workId, seq, seqId, workType, replay);
                } else {
                    showToast("进击100秒已结束");
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
            }
        });
    }

    public void postRefresh() {
        // Posts the raw Integer, not an event object, so subscribers must take Integer.
        EventBus.getDefault().post(REFRESH_EVENT_CODE);
    }

    void showGameResult(String workId, String gameUrl, String resultUrl, int workType) {
        GameResultActivity.start(this, workId, gameUrl, seqId, resultUrl, workType);
    }

    void closeGame() {
        showWaitFragment();
    }

    void showCongratulation(int type) {
        // Only queues the score; it is shown from onStart, or from onCongratulation while resumed.
        CongratulationQueue.getInstance().enqueueScore(type);
    }

    public void onReceiveIMMessage(String message) {
        AppLogger.getInstance().e("in class onReceiveIMMessage" + message);
        // Messages that parse to null are dropped. The false flag distinguishes live pushes from
        // the reloads that loadTopics makes with true.
        PushModel model = JSON.parseObject(message, PushModel.class);
        if (model != null) {
            topicPresenter.dispatch(model, false);
            wakeUp();
        }
    }

    private void showErrorDialog(String message) {
        // Stored in tokenDialog so the wait reset can dismiss it; the submit button retries with
        // submitAnswers.
        tokenDialog = DialogHelper.showConfirmDialogWithFlag(this, "提示", message,
                "取消", null, "提交", new DialogHelper.DialogCallback() {
                    @Override
                    public void onClick(Dialog dialog) {
                        if (exerciseFragment != null) {
                            exerciseFragment.submitAnswers();
                        }
                    }
                }, false);
    }

    @Override
    public void onBackPressed() {
        // A back press during playback only stops playback.
        if (exerciseFragment != null && exerciseFragment.isPlaying()) {
            exerciseFragment.stopPlay();
            return;
        }
        // On the wait screen, confirming tells the server the student left, with no callback, and
        // finishes. Elsewhere, confirming only returns to the wait screen.
        if (getSupportFragmentManager().findFragmentByTag(WaitFragment.class.getName()) != null) {
            tokenDialog = DialogHelper.showConfirmDialog(this, "提示", "课中Pad题正在进行，确认退出吗？",
                    "取消", null, "确认", new DialogHelper.DialogCallback() {
                        @Override
                        public void onClick(Dialog dialog) {
                            StudentWorkRequest.getInstance().exitClass(seqId, null);
                            finish();
                        }
                    });
        } else {
            tokenDialog = DialogHelper.showConfirmDialog(this, "提示", "课堂例题正在进行，确认退出吗？",
                    "取消", null, "确认", new DialogHelper.DialogCallback() {
                        @Override
                        public void onClick(Dialog dialog) {
                            showWaitFragment();
                        }
                    });
        }
    }

    /**
     * 提交收藏状态
     */
    private void submitCollect(final int status, final View view) {
        // status is the target state, counterE to collect or counterD to remove. On success the
        // field, the icon and the exercise fragment are updated together. Error code -1 offers a
        // retry with the same status and view, and other codes show the message.
        StudentWorkRequest.getInstance().collectWrongTopic(status, seqId, currentWorkId, workType, topicId, "", new StatusCallback() {
            @Override
            public void onSuccess(Object object) {
                handleResult((String) object);
            }

            public void handleResult(String response) {
                dismissLoading();
                collectStatus = status;
                ((ImageButton) view).setImageResource(collectStatus == TopicUrlUtils.counterE ? R.drawable.img_collection_sel : R.drawable.img_collection_normal);
                // 向答题页同步收藏状态
                if (exerciseFragment != null) {
                    exerciseFragment.updateCollectStatus(topicId, collectStatus);
                }
            }

            @Override
            public void onError(int code, String msg) {
                dismissLoading();
                if (code == -1) {
                    showCollectRetryDialog(msg, status, view);
                } else {
                    showToast(msg);
                }
            }
        });
    }

    private void showCollectRetryDialog(String message, final int status, final View view) {
        // An empty message falls back to a network-error text; confirming repeats the same collect
        // request.
        tokenDialog = DialogHelper.showConfirmDialog(this, "提示",
                TextUtils.isEmpty(message) ? "网络异常，请重新提交" : message,
                "取消", null, "提交", new DialogHelper.DialogCallback() {
                    @Override
                    public void onClick(Dialog dialog) {
                        submitCollect(status, view);
                    }
                });
    }

    /**
     * 收藏课堂卡片
     */
    private void toggleCollect(int collectStatus, final View v) {
        // The parameter shadows the field. Removing a collected topic asks for confirmation first,
        // while collecting is sent at once.
        if (collectStatus == TopicUrlUtils.counterE) {
            tokenDialog = DialogHelper.showConfirmDialog(this, "提示", "将本题从错题本中移除？",
                    "取消", null, "提交", new DialogHelper.DialogCallback() {
                        @Override
                        public void onClick(Dialog dialog) {
                            submitCollect(TopicUrlUtils.counterD, v);
                        }
                    });
        } else {
            submitCollect(TopicUrlUtils.counterE, v);
        }
    }

    private void showExerciseFragment(ExerciseModel.TopicListBean topics, boolean hasAction, String workId) {
        // Read before the reset, since showWaitFragment does not touch it.
        collectStatus = topics.getCollectStatus();
        // Stops and drops any previous exercise before the new one is created.
        showWaitFragment();
        // The answer card icon appears only for topics with sub items, and hasAction keeps the
        // refresh icon visible.
        updateToolbar(false, hasSubItems, hasAction);
        exerciseFragment = InClassExerciseFragment.newInstance(seqId, workId, 3, topics.topicId, hasSubItems, false, replyType);
        exerciseFragment.setExerciseListener(exerciseListener);
        // The tag is ExerciseWebFragment's class name, so a lookup by InClassExerciseFragment's
        // name will not find it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, exerciseFragment, ExerciseWebFragment.class.getName())
                .commitAllowingStateLoss();
    }

    private void showSubmitError(String message, int errorCode) {
        // An empty message falls back to an answer-deadline text. Code 8013 shows nothing, and any
        // other code shows a dialog that returns to the wait screen.
        String content = TextUtils.isEmpty(message) ? "答题时间已截止" : message;
        if (errorCode != 8013) {
            tokenDialog = DialogHelper.showConfirmDialogWithFlag(this, content, null, null, null, "知道了",
                    new DialogHelper.DialogCallback() {
                        @Override
                        public void onClick(Dialog dialog) {
                            showWaitFragment();
                        }
                    }, false);
        }
    }

    /**
     * 推送是否属于当前课堂，不属于时提示返回主页
     */
    boolean checkCourse(PushModel model) {
        // Review pushes of work type 2 pass without a check. Any other push must match both
        // primaryCourseId and seq: for example, seq 5 here and a push with seq 6 returns false and
        // offers a dialog that finishes the activity. model.courseId must be non-null.
        int pushWorkType = model.workType;
        boolean sameCourse = true;
        if (pushWorkType == 2) {
            return true;
        }
        if (!model.courseId.equals(primaryCourseId) || model.seq != seq) {
            sameCourse = false;
        }
        if (!sameCourse) {
            tokenDialog = DialogHelper.showConfirmDialog(this, "提示",
                    "您所在的课堂已结束，请返回主页进入对应的课堂，就可以正常上课啦",
                    "取消", null, "确认", new DialogHelper.DialogCallback() {
                        @Override
                        public void onClick(Dialog dialog) {
                            finish();
                        }
                    });
        }
        return sameCourse;
    }

    public void openExperiment(PushModel model) {
        // Only a null url is rejected; an empty one is passed on.
        if (model.url != null) {
            HorizentalDialogActivity.start(this, model.url);
        } else {
            showToast("实验地址不能为空");
        }
    }

    public void postStopAnswer() {
        // Broadcasts a StopAnswerEvent; this class does not act on it itself.
        EventBus.getDefault().post(new StopAnswerEvent());
    }

    public boolean isForbiden() {
        return isForbiden;
    }

    public void forbid() {
        // Subscribers receive the new state in the event, while the field changes only after post
        // returns.
        InclassCommentEvent event = new InclassCommentEvent();
        event.isForbiden = true;
        EventBus.getDefault().post(event);
        isForbiden = true;
    }

    public void unforbid() {
        InclassCommentEvent event = new InclassCommentEvent();
        event.isForbiden = false;
        EventBus.getDefault().post(event);
        isForbiden = false;
    }

    public void postCode(int code) {
        // Posts the raw int, boxed as an Integer, in the same way as postRefresh.
        EventBus.getDefault().post(code);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        wakeUp();
        if (topicPresenter != null) {
            topicPresenter.onPassThroughMessage(event.message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshEvent event) {
        if (topicPresenter != null) {
            // Same reload as loadTopics, guarded against a dispatcher that is not built yet.
            topicPresenter.loadPushModel(seqId, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCongratulation(CongratulationEvent event) {
        // Only shows the next entry while resumed; otherwise entries wait for onStart.
        if (isResumed) {
            CongratulationQueue.getInstance().showNext();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearGameRecord(ClearGameRecordEvent event) {
        // A cleared game record causes a full reload of the lesson's push state.
        loadTopics();
    }

    private void wakeUp() {
    }
}
