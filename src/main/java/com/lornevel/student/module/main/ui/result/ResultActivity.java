/*
 * Shows a student's graded result for one piece of work: launch extras give the work, seq and
 * topic ids, a numeric workType and a lesson flag, and the result is fetched through
 * StudentWorkRequest on every onStart. The workType and the AppConfig.isLogEnabled flag choose the
 * layout, the summary labels and visibility, and how the summary numbers are formatted; workType 6
 * swaps the answer-sheet grid for a striped answer list. Once a result arrives it becomes the
 * shared resultModel that both inner adapters and the click handlers read, and a points popup may
 * then appear over the result icon. A permission-guarded broadcast and EventBus events close the
 * page or pace the congratulation popup queue.
 */
package com.lornevel.student.module.main.ui.result;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.adapter.ViewHolder;
import com.common.adapter.CommonAdapter;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.library.widget.FixedListView;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.event.CongratulationEvent;
import com.lornevel.student.module.main.event.FlagEvent;
import com.lornevel.student.module.main.event.PlaceholderEvent;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.AnswerResultModel;
import com.lornevel.student.module.main.ui.answer.CorrectTopicActivity;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.ui.common.ContentActivity;
import com.lornevel.student.module.main.ui.inclass.CongratulationPopup;
import com.lornevel.student.module.main.ui.inclass.CongratulationQueue;
import com.lornevel.stulibrary.utils.AppConfig;
import com.lornevel.stulibrary.utils.AppUtils;
import com.lornevel.stulibrary.utils.TopicUrlUtils;
import com.lornevel.stulibrary.widgets.ExampleGridView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with ARouter under this path, so the page can be opened by path as well as through
 * the static start helpers below.
 */
@Route(path = "/result/ResultActivity")
public class ResultActivity extends ContentActivity {

    /**
     * Points popup that showScoreAnimation places over integralIcon; whether it is null or showing
     * also decides how onCongratulation paces the queue.
     */
    private IntegralPopup integralAnimator;
    /**
     * Congratulation popup anchored to the title bar; it is handed to CongratulationQueue on every
     * onStart.
     */
    private CongratulationPopup inClassCallback;
    private LinearLayout integralLayout;
    private TextView myIntegralView;
    private TextView totalCountView;
    private ScrollView scrollView;
    private TextView costTimeView;
    private TextView costTimeLabel;
    private TextView correctCountView;
    private TextView correctCountLabel;
    private TextView yourAnswerLabel;
    private TextView correctAnswerLabel;
    private FixedListView listView;
    private ExampleGridView gridView;
    /**
     * Numeric work kind read from the launch extras; it drives the labels, the view visibility,
     * the result formatting and the adapter rows. The code here handles 6, 2 and 10, 18, 3 and 9,
     * and 1 and 4 specially, and everything else through default branches.
     */
    private int workType;
    private ImageView integralIcon;
    private TextView integralText;
    private LinearLayout containerLayout;
    private LinearLayout correctContainer;
    private TextView watchResultBtn;
    private TextView continueBtn;
    private View lineTop;
    private View lineBottom;
    private TextView answerBtn;
    private LinearLayout headerLayout;
    private TextView titleView2;
    private ImageView backImage;
    private TextView correctBtn;
    private TextView promptView;

    private AnswerListAdapter listAdapter;
    private AnswerSheetAdapter sheetAdapter;
    /**
     * Last fetched result, null until the first fetch succeeds; the adapters, the analysis buttons
     * and the summary all read it.
     */
    private AnswerResultModel resultModel;

    private String seqId;
    private String workId;
    private ResultActivityFinishReceiver finishReceiver;
    /**
     * Static, so it is shared by every instance; onDestroy clears all pending callbacks on it,
     * which covers the 2000 ms popup dismiss and the 5000 ms queue delay posted below.
     */
    static Handler mHandler = new Handler();

    private String topicId;
    private boolean lessonTopic = false;
    /**
     * Stays empty until a result reports AI challenge status 1; the continue button passes it on
     * as the work id.
     */
    private String aiChallengeWorkId = "";

    /**
     * Permission a broadcaster must hold for finishReceiver to accept its broadcast.
     */
    private String permission = "com.histudy.doubleteacherstudent.receiverpermission";

    /**
     * Launches without a topic (empty string) and not as a lesson topic.
     */
    public static void start(Context context, String workId, String seqId, int workType) {
        startWithTopic(context, workId, seqId, "", workType, false);
    }

    /**
     * Unlike startWithTopic, puts no topicId extra, so preBindViews reads topicId as null and that
     * null goes on to the fetch and to the analysis screens.
     */
    public static void startLessonTopic(Context context, String workId, String seqId, int workType, boolean isLessonTopic) {
        Intent intent = new Intent(context, ResultActivity.class);
        intent.putExtra("workId", workId);
        intent.putExtra("seqId", seqId);
        intent.putExtra("workType", workType);
        intent.putExtra("isLessonTopic", isLessonTopic);
        context.startActivity(intent);
    }

    /**
     * Every extra written here is read back in preBindViews under the same key, so a key must be
     * renamed in both places.
     */
    public static void startWithTopic(Context context, String workId, String seqId, String topicId, int workType, boolean isLessonTopic) {
        Intent intent = new Intent(context, ResultActivity.class);
        intent.putExtra("workId", workId);
        intent.putExtra("seqId", seqId);
        intent.putExtra("workType", workType);
        intent.putExtra("topicId", topicId);
        intent.putExtra("isLessonTopic", isLessonTopic);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two layouts hold different views: the isLogEnabled one has its own title and back
        // image, the other has the correction container, button and prompt, which is why those
        // fields are null-checked later.
        if (AppConfig.isLogEnabled) {
            setContentView(R.layout.activity_result_school);
        } else {
            setContentView(R.layout.activity_result);
        }
        // Sent before this page registers its own receiver, so a receiver registered earlier for
        // this action, such as an older ResultActivity, may close while this new one is not yet
        // listening.
        Intent intent = new Intent();
        intent.setAction("FinishActivity");
        sendBroadcast(intent);
        // Only switches to the loading state; the fetch itself starts in onStart.
        onLoadingRetry();
        finishReceiver = new ResultActivityFinishReceiver();
        // Listens for both spellings of the action, and accepts them only from senders holding the
        // permission.
        IntentFilter filter = new IntentFilter();
        filter.addAction("FinishAvtivity");
        filter.addAction("FinishActivity");
        registerReceiver(finishReceiver, filter, permission, null);
    }


    @Override
    protected void preBindViews() {
        // workType defaults to 0 when the extra is absent; the labels, layout and title set in
        // onViewsReady all depend on the values read here.
        workType = getIntent().getIntExtra("workType", 0);
        seqId = getIntent().getStringExtra("seqId");
        workId = getIntent().getStringExtra("workId");
        topicId = getIntent().getStringExtra("topicId");
        lessonTopic = getIntent().getBooleanExtra("isLessonTopic", false);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        costTimeLabel = (TextView) findViewById(R.id.costTimeLabel);
        costTimeView = (TextView) findViewById(R.id.costTimeView);
        correctCountLabel = (TextView) findViewById(R.id.correctCountLabel);
        correctCountView = (TextView) findViewById(R.id.correctCountView);
        yourAnswerLabel = (TextView) findViewById(R.id.tvYourAnswer);
        correctAnswerLabel = (TextView) findViewById(R.id.tvCorrectAnswer);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        containerLayout = (LinearLayout) findViewById(R.id.ll_result_container);
        watchResultBtn = (TextView) findViewById(R.id.tv_result_watchresult);
        continueBtn = (TextView) findViewById(R.id.tv_result_continue);
        headerLayout = (LinearLayout) findViewById(R.id.ll_result_header);
        lineTop = findViewById(R.id.line_top);
        lineBottom = findViewById(R.id.line_bottmo);
        gridView = (ExampleGridView) findViewById(R.id.grid_result);
        integralLayout = (LinearLayout) findViewById(R.id.integralView);
        totalCountView = (TextView) findViewById(R.id.tv_result_allcount);
        myIntegralView = (TextView) findViewById(R.id.tv_result_myintegral);
        // Only the isLogEnabled layout has its own title and back image, so the base bar is
        // hidden; the other layout keeps the base title and wires the correction button instead.
        if (AppConfig.isLogEnabled) {
            hideBar();
            titleView2 = (TextView) findViewById(R.id.tv_result_title);
            backImage = (ImageView) findViewById(R.id.img_result_back);
            titleView2.setText(TopicUrlUtils.getTopicTypeName(workType));
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResultActivity.this.finish();
                }
            });
        } else {
            setTitleText(TopicUrlUtils.getTopicTypeName(workType));
            correctContainer = (LinearLayout) findViewById(R.id.ll_result_container_correct);
            correctBtn = (TextView) findViewById(R.id.tv_result_correct);
            promptView = (TextView) findViewById(R.id.tv_result_prompt);
            correctBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the correction screen for the same work, sequence and workType.
                    CorrectTopicActivity.start(ResultActivity.this, workType, seqId, workId);
                }
            });
        }
        // For workType 18 the ranking block that showResult fills is revealed, and the base title
        // text is replaced.
        if (workType == 18) {
            integralLayout.setVisibility(View.VISIBLE);
        }
        if (workType == 18) {
            titleView.setText("进击100秒");
        }
        // The grid is given its adapter before any data arrives; rows are bound only after
        // showResult calls setData.
        sheetAdapter = new AnswerSheetAdapter(this);
        gridView.setAdapter(sheetAdapter);

        answerBtn = (TextView) findViewById(R.id.answerBtn);
        answerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the analysis only when the fetched result has answers; a null or empty
                // answer list shows a toast instead.
                if (resultModel.answerList == null || resultModel.answerList.size() == 0) {
                    showToast("暂无解析");
                    return;
                }
                ExerciseWebActivity.startWithTopicAnalysis(ResultActivity.this, workId, seqId, workType, topicId, lessonTopic, true);
            }
        });
        // Forced visible only for the isLogEnabled layout; otherwise its visibility is whatever
        // the layout declares.
        if (AppConfig.isLogEnabled) {
            answerBtn.setVisibility(View.VISIBLE);
        }
        // Same guard and target as answerBtn, opening the analysis from the work's topicId.
        watchResultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultModel.answerList == null || resultModel.answerList.size() == 0) {
                    showToast("暂无解析");
                    return;
                }
                ExerciseWebActivity.startWithTopicAnalysis(ResultActivity.this, workId, seqId, workType, topicId, lessonTopic, true);
            }
        });
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts an exercise of type 15 with aiChallengeWorkId, which stays empty unless
                // showResult saw AI challenge status 1; the container holding this button is made
                // visible only in that case.
                ExerciseWebActivity.start(ResultActivity.this, aiChallengeWorkId, seqId, 15);
            }
        });
        listView = (FixedListView) findViewById(R.id.listView);
        // A 2 px divider between the striped answer rows.
        listView.setDividerHeight(2);
        listAdapter = new AnswerListAdapter(this);
        listView.setAdapter(listAdapter);
        // Labels follow workType; for 3, 9 and every unlisted type the first summary slot is
        // labelled as a correct count, which matches showResult putting correctCount into
        // costTimeView for those types.
        if (workType == 6) {
            costTimeLabel.setText("答案共耗时");
            correctCountLabel.setText("总分");
            yourAnswerLabel.setText("您的得分");
            correctAnswerLabel.setText("满分");

        } else if (workType == 2 || workType == 10) {
            costTimeLabel.setText("本次共耗时");
            correctCountLabel.setText("总计答对");
            yourAnswerLabel.setText("您的作答");
            correctAnswerLabel.setText("正确答案");
        } else if (workType == 18) {
            costTimeLabel.setText("本次答题共耗时");
            correctCountLabel.setText("目前总计答对");
            yourAnswerLabel.setText("您的作答");
            correctAnswerLabel.setText("正确答案");
        } else if (workType == 3 || workType == 9) {
            costTimeLabel.setText("本次共答对");
            correctCountLabel.setText("目前正确率");
            yourAnswerLabel.setText("您的作答");
            correctAnswerLabel.setText("正确答案");
        } else {
            costTimeLabel.setText("本次共答对");
            correctCountLabel.setText("目前得分率");
            yourAnswerLabel.setText("您的作答");
            correctAnswerLabel.setText("正确答案");
        }
        integralIcon = (ImageView) findViewById(R.id.iv_jifen);
        integralText = (TextView) findViewById(R.id.tv_jifen);

        // Created once per activity; showScoreAnimation and onCongratulation both test it against
        // null to tell whether the page is still alive.
        integralAnimator = new IntegralPopup(this, null);

        // workType 6 switches to the score list: the answer list, its header and both divider
        // lines are shown, the grid is removed, and the points text is hidden.
        if (workType == 6) {
            integralIcon.setImageResource(R.drawable.pic_test_bj);
            integralText.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            lineTop.setVisibility(View.VISIBLE);
            lineBottom.setVisibility(View.VISIBLE);
        }

        // Anchored to the base title view, so it can be built only after the views are bound.
        inClassCallback = new CongratulationPopup(this, titleView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posted to the title view so that handing the popup to the queue and asking for the next
        // item happens after the view is attached and laid out.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                CongratulationQueue.getInstance().show(inClassCallback);
                CongratulationQueue.getInstance().showNext();
            }
        });
        // Fetches on every start, so coming back from the correction or analysis screens refreshes
        // the result.
        loadResult();
    }

    @Override
    protected void onRightIconClick(View view, int resId) {
        super.onRightIconClick(view, resId);
        // After the base handling, broadcasts a FlagEvent on the default EventBus.
        EventBus.getDefault().post(new FlagEvent());
    }

    @Override
    protected void onLoadingRetry() {
        showLoadingState();
    }

    @Override
    protected void onDestroy() {
        // mHandler is assigned statically, so this check always passes; clearing it stops the
        // pending dismiss and queue runnables from running after the page is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // The popup is dismissed here. It is then nulled
        // so the posted runnables that null-check it do nothing.
        if (integralAnimator != null) {
            integralAnimator.dismiss();
        }
        integralAnimator = null;
        // Pairs with the registration in onCreate.
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    private void loadResult() {
        Logger2.error("workType===========" + workType);
        // Runs asynchronously; success hands the model to showResult, and failure clears the
        // loading indicator and shows the error text.
        StudentWorkRequest.getInstance().fetchAnswerResult(seqId, workId, workType, topicId, new ResultCallback<AnswerResultModel>() {

            @Override
            public void onSuccess(AnswerResultModel result) {
                showResult(result);
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                showErrorMessage(error);
            }

            public void showResult(AnswerResultModel result) {
                // Stored first because the grid adapter reads resultModel.isNeedCorrect while
                // binding, which setData further down triggers.
                resultModel = result;
                showContentState();
                // AI challenge status 0 shows the correction area and hides the result/continue
                // buttons; status 1 does the reverse and keeps the challenge work id; any other
                // value leaves both as the layout set them.
                if (resultModel.getaIChallengeStatus() == 0) {
                    if (correctContainer != null) {
                        correctContainer.setVisibility(View.VISIBLE);
                    }
                    containerLayout.setVisibility(View.GONE);
                    // The correction entry is shown only while some wrong answer still needs correcting
                    boolean isShow = false;
                    // Uses the model's own workType, not the launch extra. Example: with items
                    // (sortType 1, result 2, correctNums 1) and (sortType 2, result 3), the first
                    // is skipped because correctNums is not 0, and the second sets isShow and ends
                    // the scan.
                    if ((result.workType == 1 || result.workType == 4) && resultModel.isNeedCorrect == 1) {
                        for (AnswerResultModel.AnswerListBean itemBean : result.answerList) {
                            if ((itemBean.sortType == 2 && (itemBean.result == 2 || itemBean.result == 3))
                                    || (itemBean.sortType == 1 && (itemBean.result == 2 || itemBean.result == 3) && itemBean.correctNums == 0)) {
                                isShow = true;
                                break;
                            }
                        }
                    }
                    if (isShow) {
                        if (correctBtn != null) {
                            correctBtn.setVisibility(View.VISIBLE);
                        }
                        if (promptView != null) {
                            promptView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (correctBtn != null) {
                            correctBtn.setVisibility(View.GONE);
                        }
                        if (promptView != null) {
                            promptView.setVisibility(View.GONE);
                        }
                    }
                } else if (resultModel.getaIChallengeStatus() == 1) {
                    containerLayout.setVisibility(View.VISIBLE);
                    if (correctContainer != null) {
                        correctContainer.setVisibility(View.GONE);
                    }
                    aiChallengeWorkId = resultModel.getaIChallengeWorkId();
                }
                // Fills the two summary slots per workType, matching the labels chosen in
                // onViewsReady.
                if (workType == 2 || workType == 10) {
                    costTimeView.setText(formatCostTime(resultModel.timeCost));
                    correctCountView.setText(String.valueOf(resultModel.correctCount));
                } else if (workType == 6) {
                    costTimeView.setText(formatCostTime(resultModel.timeCost));
                    // Example: score 85 and totalScore 100 give "85/100分"; indexOf("/") is 2, so
                    // everything from the slash to the end is drawn at half size, leaving the
                    // score itself large.
                    String str = resultModel.score + "/" + resultModel.totalScore + "分";
                    SpannableString spanStr = new SpannableString(str);
                    spanStr.setSpan(new RelativeSizeSpan(0.5F), str.indexOf("/"), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    correctCountView.setText(spanStr);
                } else if(workType==18){
                    costTimeView.setText(formatCostTime(resultModel.timeCost));
                    correctCountView.setText(String.valueOf(resultModel.correctCount));
                    // An unranked student gets the ranking text alone: the total is blanked and
                    // the middle rank view is hidden; otherwise the rank and the total ranking are
                    // shown side by side.
                    if("未进榜".equals(resultModel.ranking)){
                        myIntegralView.setText(resultModel.ranking+"");
                        totalCountView.setText("");
                        findViewById(R.id.tv_middle_rank).setVisibility(View.GONE);
                    }else{
                        myIntegralView.setText(resultModel.ranking+"");
                        totalCountView.setText(resultModel.totalRanking+"");
                    }
                }
                 else {
                    // For the default types the first slot holds the correct count, not a time.
                    costTimeView.setText(String.valueOf(resultModel.correctCount));
                    if (AppConfig.isLogEnabled) {
                        correctCountView.setText(result.accuracy);
                    } else {
                        // A correct count of 0 forces "0%" whatever scoreRate holds; otherwise
                        // scoreRate is shown as given.
                        if(resultModel.correctCount==0){
                            correctCountView.setText("0%");
                        }else{
                            correctCountView.setText(result.scoreRate);
                        }
                    }
                }
                // Called on every fetch; the popup itself only appears when addScore is positive.
                showScoreAnimation(resultModel.addScore, resultModel.correctCount, resultModel.totalCount);
                // Both adapters get the same list; only one of the two views is meant to show for
                // a given workType.
                listAdapter.setData(resultModel.answerList);
                sheetAdapter.setData(resultModel.answerList);

                // Posted so the scroll to the top runs after the newly bound rows are laid out.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, 0);
                    }
                });
                // Example for non-6 types: 10 of 10 correct gives the success icon, 0 of 10 the
                // sorry icon, and 4 of 10 the third icon (the sorry logo again in the isLogEnabled
                // layout); 0 of 0 counts as all correct.
                if (workType != 6) {
                    if (resultModel.correctCount == resultModel.totalCount) {
                        if (AppConfig.isLogEnabled) {
                            integralIcon.setImageResource(R.drawable.img_result_logo);
                        } else {
                            integralIcon.setImageResource(R.drawable.ico_smile);
                        }
                    } else {
                        if (resultModel.correctCount == 0) {
                            if (AppConfig.isLogEnabled) {
                                integralIcon.setImageResource(R.drawable.img_result_logo_sorry);
                            } else {
                                integralIcon.setImageResource(R.drawable.ico_sorry);
                            }
                        } else {
                            if (AppConfig.isLogEnabled) {
                                integralIcon.setImageResource(R.drawable.img_result_logo_sorry);
                            } else {
                                integralIcon.setImageResource(R.drawable.ico_strive);
                            }
                        }
                    }
                    // Example: studentScore 12 gives a 13-character string; the colour span runs
                    // from index 7 (the space before the number) to length minus 2 = 11, so " 12 "
                    // is red and the trailing unit stays plain.
                    SpannableString string = new SpannableString("本次答题共获得 " + resultModel.studentScore + " 积分");
                    string.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5353")), 7, string.length() - 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    integralText.setText(string);
                }
            }
        });
    }

    /**
     * Leaves empty strings and strings of five characters or fewer unchanged; longer ones get the
     * part from the last colon onward at half size. Example: "01:02:03" has its last colon at
     * index 5, so ":03" is shrunk, while "02:03" stays as it is.
     */
    private SpannableString formatCostTime(String costTime) {
        SpannableString spanStr = new SpannableString(costTime);
        if (!TextUtils.isEmpty(costTime) && costTime.length() > 5) {
            int index = costTime.lastIndexOf(":");
            spanStr.setSpan(new RelativeSizeSpan(0.5F), index, costTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanStr;
    }

    /**
     * Returns early once onDestroy has nulled the popup, and does nothing when score is not
     * positive. With full marks (totalCount above 0 and all correct) the popup is shown and this
     * method schedules no dismiss; otherwise it is dismissed 2000 ms later. Example: 3 of 5
     * correct with score 6 shows and then auto-dismisses, and 0 of 0 also takes the auto-dismiss
     * path because totalCount must exceed 0.
     */
    private void showScoreAnimation(int score, int correctCount, int totalCount) {
        if (integralAnimator == null) {
            return;
        }
        if (score > 0) {
            integralAnimator.showCounts(score, correctCount, totalCount);
            // Skips showing a window for a page that is already finishing.
            if (!this.isFinishing()) {
                if (totalCount > 0 && correctCount == totalCount) {
                    if (integralIcon != null) {
                        integralIcon.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again inside because the runnable can run after
                                // onDestroy has nulled the popup.
                                if (integralAnimator != null && integralIcon != null) {
                                    integralAnimator.showAt(integralIcon, ResultActivity.this);
                                }
                            }
                        });
                    }
                } else {
                    if (integralIcon != null) {
                        integralIcon.post(new Runnable() {
                            @Override
                            public void run() {
                                if (integralAnimator != null && integralIcon != null) {
                                    integralAnimator.showAt(integralIcon, ResultActivity.this);
                                }
                            }
                        });
                        // Uses the static handler so that onDestroy can cancel the pending
                        // dismiss.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (integralAnimator != null) {
                                    integralAnimator.dismiss();
                                }
                            }
                        }, 2000);
                    }
                }
            }
        }
    }

    /**
     * Binds one row per answer: the background alternates by position, then the row shows either
     * the student's score and the full score (workType 6) or the student's and the correct
     * answers.
     */
    class AnswerListAdapter extends CommonAdapter<AnswerResultModel.AnswerListBean> {
        public AnswerListAdapter(Context context) {
            super(context, R.layout.layout_result_item);
        }

        @Override
        protected void convert(ViewHolder viewHolder, AnswerResultModel.AnswerListBean item) {
            // Even positions get the tinted background and odd ones white, giving the striped
            // list.
            if (viewHolder.getPosition() % 2 == 0) {
                viewHolder.setBackgroundRes(R.id.layoutMain, R.color.color_fffbe5);
            } else {
                viewHolder.setBackgroundRes(R.id.layoutMain, R.color.white);
            }
            String topicNo = item.topicNo;
            viewHolder.setText(R.id.topicNumView, topicNo);
            TextView myAnswerView = (TextView) viewHolder.getView(R.id.myAnswerView);
            if (workType == 6) {
                myAnswerView.setTextColor(getResources().getColor(R.color.color_3b424c));
                viewHolder.setText(R.id.myAnswerView, item.studentScore);
                viewHolder.setText(R.id.correctAnswerView, item.score);
            } else {
                // Only a result of 1 keeps the normal text colour; every other result, unanswered
                // included, draws the student's answer in the warning colour.
                if (item.result == 1) {
                    myAnswerView.setTextColor(getResources().getColor(R.color.color_3b424c));
                } else {
                    myAnswerView.setTextColor(getResources().getColor(R.color.color_fa595c));
                }
                // Explanation items show the student's answer with an empty correct-answer column.
                if (item.itemMouldType.equals("EXPLANATION") || item.itemMouldType.equals("EXPLANATION")) {
                    viewHolder.setText(R.id.myAnswerView, item.studentAnswer);
                    viewHolder.setText(R.id.correctAnswerView, "");
                } else {
                    viewHolder.setText(R.id.myAnswerView, item.studentAnswer);
                    viewHolder.setText(R.id.correctAnswerView, item.correctAnswer);
                }
            }
        }
    }

    /**
     * Each cell opens the analysis at its own topicId, and its label and colours come from
     * isNeedCorrect, sortType, the launch workType, result and correctNums. Because it reads
     * resultModel, it must be given data only after showResult has stored the model.
     */
    class AnswerSheetAdapter extends CommonAdapter<AnswerResultModel.AnswerListBean> {
        public AnswerSheetAdapter(Context context) {
            super(context, R.layout.item_result_topic);
        }

        @Override
        protected void convert(ViewHolder viewHolder, final AnswerResultModel.AnswerListBean item) {
            viewHolder.setOnClickListener(R.id.root_result_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.fetchData("studyTask_correctedWork_viewSingleAnswer");
                    ExerciseWebActivity.startWithTopicAnalysis(ResultActivity.this, workId, seqId, workType, item.topicId, lessonTopic, true);
                }
            });
            viewHolder.setText(R.id.sheetTextView, item.topicNo);
            TextView textView = (TextView) viewHolder.getView(R.id.sheetTextView);
            TextView resultType = (TextView) viewHolder.getView(R.id.tv_result_type);
            RelativeLayout relativeLayout = (RelativeLayout) viewHolder.getView(R.id.root_result_item);
            // With correction on and workType 1 or 4, wrong answers read as pending correction;
            // with other types results map to correct, wrong or unanswered.
            if (resultModel.isNeedCorrect == 1) {
                if (item.sortType == 2) {
                    if (workType == 1 || workType == 4) {

                        // For sortType 2, results 2 and 3 always count as pending, whatever
                        // correctNums holds.
                        if (item.result == 2 || item.result == 3) {
                            resultType.setText("待订正");
                            relativeLayout.setBackgroundResource(R.drawable.bg_wrong_sheet_grid_view);
                            textView.setTextColor(Color.parseColor("#e60027"));
                            resultType.setTextColor(Color.parseColor("#e60027"));
                        } else if (item.result == 0) {
                            resultType.setText("未作答");
                            relativeLayout.setBackgroundResource(R.drawable.bg_unanswer_sheet_grid_view);
                            textView.setTextColor(Color.parseColor("#999999"));
                            resultType.setTextColor(Color.parseColor("#999999"));
                        } else {
                            // correctNums tells apart an answer right first time (0) from one that
                            // was put right after correction.
                            if (item.correctNums == 0) {
                                resultType.setText("正确");
                            } else {
                                resultType.setText("已改对");
                            }
                            relativeLayout.setBackgroundResource(R.drawable.bg_correct_sheet_grid_view);
                            textView.setTextColor(Color.parseColor("#00d600"));
                            resultType.setTextColor(Color.parseColor("#00d600"));
                        }
                    } else {
                        if (item.result == 1) {
                            resultType.setText("正确");
                            relativeLayout.setBackgroundResource(R.drawable.bg_correct_sheet_grid_view);
                            textView.setTextColor(Color.parseColor("#00d600"));
                            resultType.setTextColor(Color.parseColor("#00d600"));
                        } else if (item.result == 2) {
                            resultType.setText("错误");
                            relativeLayout.setBackgroundResource(R.drawable.bg_wrong_sheet_grid_view);
                            textView.setTextColor(Color.parseColor("#e60027"));
                            resultType.setTextColor(Color.parseColor("#e60027"));
                        } else if (item.result == 3) {
                            resultType.setText("错误");
                            relativeLayout.setBackgroundResource(R.drawable.bg_wrong_sheet_grid_view);
                            textView.setTextColor(Color.parseColor("#e60027"));
                            resultType.setTextColor(Color.parseColor("#e60027"));
                        } else if (item.result == 0) {
                            resultType.setText("未作答");
                            relativeLayout.setBackgroundResource(R.drawable.bg_unanswer_sheet_grid_view);
                            textView.setTextColor(Color.parseColor("#999999"));
                            resultType.setTextColor(Color.parseColor("#999999"));
                        }
                    }
                } else if (item.sortType == 1) {
                    if (workType == 1 || workType == 4) {
                        if (item.result == 2 || item.result == 3) {
                            // For sortType 1 a wrong answer is pending only while correctNums is
                            // 0; with a non-zero count it gets the other label in the grey
                            // unanswered style.
                            if (item.correctNums == 0) {
                                resultType.setText("待订正");
                                relativeLayout.setBackgroundResource(R.drawable.bg_wrong_sheet_grid_view);
                                textView.setTextColor(Color.parseColor("#e60027"));
                                resultType.setTextColor(Color.parseColor("#e60027"));
                            } else {
                                resultType.setText("未改对");
                                relativeLayout.setBackgroundResource(R.drawable.bg_unanswer_sheet_grid_view);
                                textView.setTextColor(Color.parseColor("#999999"));
                                resultType.setTextColor(Color.parseColor("#999999"));
                            }
                        } else if (item.result == 0) {
                            resultType.setText("未作答");
                            relativeLayout.setBackgroundResource(R.drawable.bg_unanswer_sheet_grid_view);
                            textView.setTextColor(Color.parseColor("#999999"));
                            resultType.setTextColor(Color.parseColor("#999999"));
                        } else {
                            if (item.correctNums == 0) {
                                resultType.setText("正确");
                            } else {
                                resultType.setText("已改对");
                            }
                            relativeLayout.setBackgroundResource(R.drawable.bg_correct_sheet_grid_view);
                            textView.setTextColor(Color.parseColor("#00d600"));
                            resultType.setTextColor(Color.parseColor("#00d600"));
                        }
                    } else {
                        if (item.result == 1) {
                            resultType.setText("正确");
                            relativeLayout.setBackgroundResource(R.drawable.bg_correct_sheet_grid_view);
                            textView.setTextColor(Color.parseColor("#00d600"));
                            resultType.setTextColor(Color.parseColor("#00d600"));
                        } else if (item.result == 2) {
                            resultType.setText("错误");
                            relativeLayout.setBackgroundResource(R.drawable.bg_wrong_sheet_grid_view);
                            textView.setTextColor(Color.parseColor("#e60027"));
                            resultType.setTextColor(Color.parseColor("#e60027"));
                        } else if (item.result == 3) {
                            resultType.setText("错误");
                            relativeLayout.setBackgroundResource(R.drawable.bg_wrong_sheet_grid_view);
                            textView.setTextColor(Color.parseColor("#e60027"));
                            resultType.setTextColor(Color.parseColor("#e60027"));
                        } else if (item.result == 0) {
                            resultType.setText("未作答");
                            relativeLayout.setBackgroundResource(R.drawable.bg_unanswer_sheet_grid_view);
                            textView.setTextColor(Color.parseColor("#999999"));
                            resultType.setTextColor(Color.parseColor("#999999"));
                        }
                    }
                }
            } else {
                // Without correction, result 0 is unanswered, 1 is correct, and any other value is
                // drawn as wrong.
                if (item.result == 0) {
                    resultType.setText("未作答");
                    relativeLayout.setBackgroundResource(R.drawable.bg_unanswer_sheet_grid_view);
                    textView.setTextColor(Color.parseColor("#999999"));
                    resultType.setTextColor(Color.parseColor("#999999"));
                } else {
                    if (item.result == 1) {
                        resultType.setText("正确");
                        relativeLayout.setBackgroundResource(R.drawable.bg_correct_sheet_grid_view);
                        textView.setTextColor(Color.parseColor("#00d600"));
                        resultType.setTextColor(Color.parseColor("#00d600"));
                    } else {
                        resultType.setText("错误");
                        relativeLayout.setBackgroundResource(R.drawable.bg_wrong_sheet_grid_view);
                        textView.setTextColor(Color.parseColor("#e60027"));
                        resultType.setTextColor(Color.parseColor("#e60027"));
                    }
                }
            }
        }
    }

    /**
     * Finishes the page when a PlaceholderEvent arrives on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaceholderEvent event) {
        this.finish();
    }

    /**
     * Ignored unless the page is resumed. While the points popup is showing, or after onDestroy
     * has nulled it, the next congratulation waits 5000 ms on the static handler; otherwise it is
     * shown at once, so the two popups do not overlap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCongratulation(CongratulationEvent event) {
        if (isResumed) {
            if (integralAnimator == null || integralAnimator.isShowing()) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CongratulationQueue.getInstance().showNext();
                    }
                }, 5000);
            } else {
                CongratulationQueue.getInstance().showNext();
            }
        }
    }

    /**
     * Closes the page for either action registered in onCreate.
     */
    public class ResultActivityFinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            closePage();
        }
    }

    /**
     * Finishes the activity; the receiver uses it for both actions.
     */
    public void closePage() {
        finish();
    }
}
