/*
 * Shows the AI practice page for one lesson sequence, whose id arrives as the "seqId" intent
 * extra. onCreate finds the views, registers a permission-guarded broadcast receiver that closes
 * the page, and creates the presenter with this activity as its view before asking it to load.
 * showAiResult fills the header, passes the per-stage accuracy list to bindAccuracy and each work
 * item to bindWorkItem. bindWorkItem stores each card's status, work id and type in fields that
 * onClick later hands back to the presenter. The static dialog field is shared with the static
 * handler, which dismisses the dialog three seconds after it is shown.
 */
package com.lornevel.student.module.main.ui.course;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ai.exercise.AiPracticePresenter;
import com.lornevel.student.module.main.ai.exercise.AiPracticeView;
import com.lornevel.student.module.main.request.models.AIContentBean;
import com.lornevel.student.module.main.request.models.MyAIBean;
import com.lornevel.student.module.main.widgets.CongratulationDialogFragment;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.utils.SpUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.lang.ref.WeakReference;

/**
 * <p>
 * 新的AI练习详情页
 * <p>
 */
@Route(path = "/course/NewAIPracticeContentActivity")
public class NewAIPracticeContentActivity extends BarActivity implements View.OnClickListener, AiPracticeView {

    /**
     * Starts empty and is filled only by getSeqId from the intent extra; showAiResult and onClick
     * read this field rather than the extra.
     */
    private String seqId = "";
    private TextView subjectNameView;
    private TextView itemTitle1;
    private TextView itemTitle2;
    private final int fixedLimit = 2;
    /**
     * Trophy and ranking state is written by bindWorkItem and read by onClick; if no matching item
     * was bound, the defaults of 0 and "" are what reach the presenter.
     */
    private int trophyStatus;
    private int rankingStatus;
    private String trophyWorkId = "";
    private String rankingWorkId = "";
    private int trophyWorkType = 0;
    private int rankingWorkType = 0;
    private int haveAiTopic;
    private int templateBindType;
    TextView studentNameView;
    /**
     * The only message kind MessageHandler acts on, posted with a delay after the congratulation
     * dialog is added.
     */
    private static final int MSG_DISMISS_DIALOG = 1;
    /**
     * Holds the activity only through a WeakReference, so a pending delayed message does not keep
     * a destroyed activity in memory.
     */
    private MessageHandler messageHandler = new MessageHandler(this);
    private AiPracticePresenter presenter;
    private TextView itemCount1;
    private TextView itemCount2;
    private LinearLayout unlockLayout1;
    private LinearLayout unlockLayout2;
    private TextView trophyText;
    private TextView rankingText;
    private LinearLayout startLayout1;
    private LinearLayout startLayout2;
    private RelativeLayout trophyLayout;
    private RelativeLayout rankingLayout;
    private LinearLayout itemContainer;
    private MyAIBean myAiInfo;
    private SmartRefreshLayout refreshLayout;
    private ActivityFinishReceiver finishReceiver;
    /**
     * Passed to registerReceiver as the required permission, so only senders holding it can
     * deliver the finish broadcast.
     */
    private String permission = "com.histudy.doubleteacherstudent.receiverpermission";
    private AIContentBean aiContent;
    //预习
    private AutoLinearLayout previewLayout;
    private TextView correctPercent1;
    //课前复习
    private AutoLinearLayout preclassLayout;
    private TextView correctPercent2;
    //课堂练习
    private AutoLinearLayout classPadLayout;
    private TextView correctPercent3;
    //课后巩固
    private AutoLinearLayout afterClassLayout;
    private TextView correctPercent4;
    private TextView promptText1;
    private TextView promptText2;
    private TextView promptText3;
    private TextView promptText4;
    //去学别的
    private Button studyElseButton;
    //预习动效
    private LottieAnimationView previewAnimView;
    //预课动效
    private LottieAnimationView preclassAnimView;
    //课堂练习动效
    private LottieAnimationView classPadAnimView;
    //课后巩固动效
    private LottieAnimationView afterClassAnimView;

    /**
     * Static so the static MessageHandler can reach it without a reference to the activity; every
     * instance shares it, and each new dialog replaces the previous reference.
     */
    private static CongratulationDialogFragment congratulationDialog;

    /**
     * Puts the sequence id under the "seqId" key, the same key getSeqId reads back.
     */
    public static void launch(Context context, String seqId) {
        Intent intent = new Intent(context, NewAIPracticeContentActivity.class);
        intent.putExtra("seqId", seqId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aipractice_content);
        setTitleText("AI练习");
        initViews();
        // Registered here and unregistered in onDestroy; any broadcast with the "FinishAvtivity"
        // action closes this page.
        finishReceiver = new ActivityFinishReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("FinishAvtivity");
        registerReceiver(finishReceiver, filter, permission, null);
        // The view is set before loadAiPractice so the presenter has a target for its callbacks
        // from the start.
        presenter = new AiPracticePresenter();
        presenter.setView(this);
        presenter.loadAiPractice();
    }

    private void initViews() {
        promptText1 = (TextView) findViewById(R.id.tv_ai_prompt1);
        promptText2 = (TextView) findViewById(R.id.tv_ai_prompt2);
        promptText3 = (TextView) findViewById(R.id.tv_ai_prompt3);
        promptText4 = (TextView) findViewById(R.id.tv_ai_prompt4);
        studyElseButton = (Button) findViewById(R.id.btn_ai_studyelse);
        correctPercent1 = (TextView) findViewById(R.id.tv_correct_percent1);
        correctPercent2 = (TextView) findViewById(R.id.tv_correct_percent2);
        correctPercent3 = (TextView) findViewById(R.id.tv_correct_percent3);
        correctPercent4 = (TextView) findViewById(R.id.tv_correct_percent4);
        previewLayout = (AutoLinearLayout) findViewById(R.id.ll_ai_preview);
        preclassLayout = (AutoLinearLayout) findViewById(R.id.ll_ai_preclass);
        classPadLayout = (AutoLinearLayout) findViewById(R.id.ll_ai_classpad);
        afterClassLayout = (AutoLinearLayout) findViewById(R.id.ll_ai_afterclass);
        studentNameView = (TextView) findViewById(R.id.tv_ai_stuname);
        // The typeface is set first because the stroke settings below change the paint of this
        // same TextView.
        studentNameView.setTypeface(Typeface.create("sans-serif",Typeface.NORMAL));
        TextPaint tp= studentNameView.getPaint();
        tp.setStyle(Paint.Style.FILL_AND_STROKE);//填充并描边，使文字加粗
        tp.setStrokeWidth(1.2f);//描边宽度
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_ai_practice);
        // Both refresh and load-more are switched off, so pulling this layout never triggers a
        // reload.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        itemContainer = (LinearLayout) findViewById(R.id.ll_item_container);
        trophyText = (TextView) findViewById(R.id.tv_ai_trophy);
        rankingText = (TextView) findViewById(R.id.tv_ai_ranking);
        trophyLayout = (RelativeLayout) findViewById(R.id.rl_ai_trophy);
        rankingLayout = (RelativeLayout) findViewById(R.id.rl_ai_ranking);
        itemTitle1 = (TextView) findViewById(R.id.tv_ai_itemtitle1);
        itemCount1 = (TextView) findViewById(R.id.tv_ai_itemcount1);
        itemTitle2 = (TextView) findViewById(R.id.tv_ai_itemtitle2);
        itemCount2 = (TextView) findViewById(R.id.tv_ai_itemcount2);
        startLayout1 = (LinearLayout) findViewById(R.id.ll_ai_start1);
        unlockLayout1 = (LinearLayout) findViewById(R.id.ll_ai_unlock1);
        startLayout2 = (LinearLayout) findViewById(R.id.ll_ai_start2);
        unlockLayout2 = (LinearLayout) findViewById(R.id.ll_ai_unlock2);
        // All four card areas share this activity's onClick, which tells them apart by view id.
        startLayout1.setOnClickListener(this);
        unlockLayout1.setOnClickListener(this);
        startLayout2.setOnClickListener(this);
        unlockLayout2.setOnClickListener(this);
        subjectNameView = (TextView) findViewById(R.id.tv_ai_subjname);
        previewAnimView = (LottieAnimationView) findViewById(R.id.lottie_ai_preview);
        preclassAnimView = (LottieAnimationView) findViewById(R.id.lottie_ai_preclass);
        classPadAnimView = (LottieAnimationView) findViewById(R.id.lottie_ai_classpad);
        afterClassAnimView = (LottieAnimationView) findViewById(R.id.lottie_ai_afterclass);
    }

    /**
     * 绑定新版AI练习数据
     */
    @Override
    public void showAiResult(MyAIBean myAIBean) {
        // A null result is ignored and the page keeps whatever it already shows.
        if (myAIBean != null) {
            myAiInfo = myAIBean;
            studentNameView.setText(myAiInfo.getStudentName());
            subjectNameView.setText(myAiInfo.getSeqTitle());
            bindAccuracy(myAiInfo);
            // Three branches. First, the list is null, or topics exist but the list is empty:
            // prompts 3 and 4 plus the "study else" button, with no cards. Second, topics exist
            // and the list is not empty: prompts 3 and 4 and the cards are bound. Otherwise
            // prompts 1 and 2 are shown. Example: haveAiTopic 0 with an empty list takes the third
            // branch and binds nothing. Because null is tested first, the later size() calls never
            // run on a null list.
            if (myAiInfo.getAis() == null || (myAiInfo.getHaveAiTopic() == 1 && myAiInfo.getAis().size() == 0)) {
                promptText3.setVisibility(View.VISIBLE);
                promptText4.setVisibility(View.VISIBLE);
                //去学别的
                studyElseButton.setVisibility(View.VISIBLE);
                // The congratulation dialog appears only while the stored "seqId" preference is
                // empty; storing the current id afterwards keeps it from showing again on later
                // visits.
                if (TextUtils.isEmpty(SpUtils.getString("seqId")) || SpUtils.getString("seqId") == null) {
                    congratulationDialog = new CongratulationDialogFragment();
                    getSupportFragmentManager().beginTransaction().add(congratulationDialog, "congratulation").commitAllowingStateLoss();
                    // The handler dismisses the dialog after 3000 ms; onDestroy removes this
                    // message if the page closes sooner.
                    messageHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 3000);
                    SpUtils.setString("seqId", seqId);
                }
                studyElseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else if (myAiInfo.getHaveAiTopic() == 1 && myAiInfo.getAis().size() > 0) {
                promptText3.setVisibility(View.VISIBLE);
                promptText4.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(SpUtils.getString("seqId")) || SpUtils.getString("seqId") == null) {
                    congratulationDialog = new CongratulationDialogFragment();
                    getSupportFragmentManager().beginTransaction().add(congratulationDialog, "congratulation").commitAllowingStateLoss();
                    messageHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 3000);
                    SpUtils.setString("seqId", seqId);
                }
                studyElseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                for (int i = 0; i < myAiInfo.getAis().size(); i++) {
                    bindWorkItem(myAiInfo.getAis().get(i));
                }
            } else {
                promptText1.setVisibility(View.VISIBLE);
                promptText2.setVisibility(View.VISIBLE);
                // The null check is needed here because this branch is also reached when getAis()
                // returns null.
                if (myAiInfo.getAis() != null && myAiInfo.getAis().size() > 0) {
                    for (int i = 0; i < myAiInfo.getAis().size(); i++) {
                        bindWorkItem(myAiInfo.getAis().get(i));
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending dismiss message before dismissing the shared dialog directly, so
        // nothing fires after the page is gone.
        if (messageHandler != null) {
            messageHandler.removeMessages(MSG_DISMISS_DIALOG);
        }
        if (congratulationDialog != null) {
            congratulationDialog.dismissAllowingStateLoss();
        }
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(finishReceiver);
    }

    /**
     * Work type 13 fills the first card and type 15 the second; any other type is ignored. If
     * several items share a type, the last one's status, id and type win.
     */
    public void bindWorkItem(MyAIBean.AisBean item) {
        switch (item.getWorkType()) {
            case 13:
                trophyLayout.setVisibility(View.VISIBLE);
                trophyStatus = item.getStatus();
                trophyWorkId = item.getWorkId();
                trophyWorkType = item.getWorkType();
                // Status 0 shows the locked layout, whose click only shows a toast; statuses 1 to
                // 4 set the button and title text. Any other status makes the card visible and
                // stores its fields but leaves its texts unchanged. Example: status 2 with 10
                // topics shows "共10题，你真棒！" and a green title.
                switch (item.getStatus()) {
                    case 0://未解锁
                        unlockLayout1.setVisibility(View.VISIBLE);
                        itemTitle1.setText("(未完成)");
                        // The count line joins the topic count and the remaining days; for
                        // example, 8 topics and 3 days give "共8题，3天后截止".
                        itemCount1.setText("共" + item.getTopicCount() + "题，" + item.getDays() + "天后截止");
                        break;
                    case 1://去完成
                        trophyText.setText("开始练习");
                        itemTitle1.setText("(未完成)");
                        itemCount1.setText("共" + item.getTopicCount() + "题，" + item.getDays() + "天后截止");
                        break;
                    case 2://查看作答
                        trophyText.setText("查看作答");
                        itemTitle1.setText("(已完成)");
                        itemTitle1.setTextColor(Color.parseColor("#1AB41A"));
                        itemCount1.setText("共" + item.getTopicCount() + "题，你真棒！");
                        break;
                    case 3://题目解析
                        trophyText.setText("题目解析");
                        itemTitle1.setText("(已截止)");
                        itemTitle1.setTextColor(Color.parseColor("#999999"));
                        itemCount1.setText("共" + item.getTopicCount() + "题，很遗憾~");
                        break;
                    case 4://批改解析
                        trophyText.setText("题目解析");
                        itemTitle1.setText("(已批改)");
                        itemTitle1.setTextColor(Color.parseColor("#FFBD00"));
                        itemCount1.setText("共" + item.getTopicCount() + "题，老师已批改~");
                        break;
                }
                break;
            case 15:
                rankingLayout.setVisibility(View.VISIBLE);
                rankingStatus = item.getStatus();
                rankingWorkId = item.getWorkId();
                rankingWorkType = item.getWorkType();
                // Same status mapping as the first card, with "开始挑战" as the start label; status 0
                // here sets only the count line and not the title.
                switch (item.getStatus()) {
                    case 0://未解锁
                        unlockLayout2.setVisibility(View.VISIBLE);
                        itemCount2.setText("共" + item.getTopicCount() + "题，" + item.getDays() + "天后截止");
                        break;
                    case 1://去完成
                        rankingText.setText("开始挑战");
                        itemTitle2.setText("(未完成)");
                        itemCount2.setText("共" + item.getTopicCount() + "题，" + item.getDays() + "天后截止");
                        break;
                    case 2://查看作答
                        rankingText.setText("查看作答");
                        itemTitle2.setText("(已完成)");
                        itemTitle2.setTextColor(Color.parseColor("#1AB41A"));
                        itemCount2.setText("共" + item.getTopicCount() + "题，你真棒！");
                        break;
                    case 3://题目解析
                        rankingText.setText("题目解析");
                        itemTitle2.setText("(已截止)");
                        itemTitle2.setTextColor(Color.parseColor("#999999"));
                        itemCount2.setText("共" + item.getTopicCount() + "题，很遗憾~");
                        break;
                    case 4://批改解析
                        rankingText.setText("题目解析");
                        itemTitle2.setText("(已批改)");
                        itemTitle2.setTextColor(Color.parseColor("#FFBD00"));
                        itemCount2.setText("共" + item.getTopicCount() + "题，老师已批改~");
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 绑定各环节正确率及其动效
     */
    private void bindAccuracy(MyAIBean aiInfo) {
        // Each stage's target starts at 0, so a stage missing from the list keeps its animation
        // stopped.
        float numFloat1 = 0;
        float numFloat2 = 0;
        float numFloat3 = 0;
        float numFloat4 = 0;
        // The stage container is shown only when the list has at least one entry.
        if (aiInfo.getList() != null && aiInfo.getList().size() > 0) {
            itemContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < aiInfo.getList().size(); i++) {
                // Types 1 to 4 select the four stages and any other type is skipped; a repeated
                // type overwrites the earlier values.
                switch (aiInfo.getList().get(i).getWorkType()) {
                    case 1://预习
                        previewLayout.setVisibility(View.VISIBLE);
                        // The label shows the server's formatted rate text, while the numeric
                        // getAccuracy value drives the animation.
                        correctPercent1.setText(aiInfo.getList().get(i).getAccuracyRate());
                        if (aiInfo.getList().get(i) != null) {
                            numFloat1 = (float) aiInfo.getList().get(i).getAccuracy();
                        }
                        break;
                    case 2://课前复习
                        preclassLayout.setVisibility(View.VISIBLE);
                        correctPercent2.setText(aiInfo.getList().get(i).getAccuracyRate());
                        if (aiInfo.getList().get(i) != null) {
                            numFloat2 = (float) aiInfo.getList().get(i).getAccuracy();
                        }
                        break;
                    case 3://课堂练习
                        classPadLayout.setVisibility(View.VISIBLE);
                        correctPercent3.setText(aiInfo.getList().get(i).getAccuracyRate());
                        if (aiInfo.getList().get(i) != null) {
                            numFloat3 = (float) aiInfo.getList().get(i).getAccuracy();
                        }
                        break;
                    case 4://课后巩固
                        afterClassLayout.setVisibility(View.VISIBLE);
                        correctPercent4.setText(aiInfo.getList().get(i).getAccuracyRate());
                        if (aiInfo.getList().get(i) != null) {
                            numFloat4 = (float) aiInfo.getList().get(i).getAccuracy();
                        }
                        break;
                }
            }
        }
        // 非零的过小正确率至少按0.02显示
        if (numFloat1 < 0.02f && numFloat1 > 0) {
            numFloat1 = 0.02f;
        }
        if (numFloat2 < 0.02f && numFloat2 > 0) {
            numFloat2 = 0.02f;
        }
        if (numFloat3 < 0.02f && numFloat3 > 0) {
            numFloat3 = 0.02f;
        }
        if (numFloat4 < 0.02f && numFloat4 > 0) {
            numFloat4 = 0.02f;
        }
        // Playback starts only for a non-zero target, but the stop listener below is attached
        // either way.
        if (numFloat1 != 0) {
            previewAnimView.playAnimation();
        }
        final float afterNumFloat1 = numFloat1;
        // On each frame the animated value is compared with the target, and playback pauses on the
        // first frame past it. Example: with a target of 0.6, it stops on the first update above
        // 0.6, at most one frame beyond the target.
        previewAnimView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation != null && animation.getAnimatedValue() != null) {
                    float cVal = (float) animation.getAnimatedValue();
                    if (cVal > afterNumFloat1) {
                        previewAnimView.pauseAnimation();
                    }
                }
            }
        });
        // Same start-and-stop pattern as the preview stage, using the pre-class review target.
        if (numFloat2 != 0) {
            preclassAnimView.playAnimation();
        }
        final float afterNumFloat2 = numFloat2;
        preclassAnimView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation != null && animation.getAnimatedValue() != null) {
                    float cVal = (float) animation.getAnimatedValue();
                    if (cVal > afterNumFloat2) {
                        preclassAnimView.pauseAnimation();
                    }
                }
            }
        });
        // Same pattern for the in-class practice stage.
        if (numFloat3 != 0) {
            classPadAnimView.playAnimation();
        }
        final float afterNumFloat3 = numFloat3;
        classPadAnimView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation != null && animation.getAnimatedValue() != null) {
                    float cVal = (float) animation.getAnimatedValue();
                    if (cVal > afterNumFloat3) {
                        classPadAnimView.pauseAnimation();
                    }
                }
            }
        });
        // Same pattern for the after-class stage.
        if (numFloat4 != 0) {
            afterClassAnimView.playAnimation();
        }
        final float afterNumFloat4 = numFloat4;
        afterClassAnimView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation != null && animation.getAnimatedValue() != null) {
                    float cVal = (float) animation.getAnimatedValue();
                    if (cVal > afterNumFloat4) {
                        afterClassAnimView.pauseAnimation();
                    }
                }
            }
        });
    }

    @Override
    public void showAiError(String message) {
        // Replaces the whole content view, so the views found in initViews are no longer on
        // screen. The title is set again on the new layout before the message is shown.
        setContentView(R.layout.loading_aipractice);
        setTitleText("AI练习");
        showToast(message);
    }

    @Override
    public String getSeqId() {
        // Reads the extra on every call and keeps the previous field value when the extra is
        // missing. Before the first call, "" is returned.
        if (getIntent().getStringExtra("seqId") != null) {
            seqId = getIntent().getStringExtra("seqId");
        }
        return seqId;
    }

    @Override
    public void showLoading5() {
        // Forwards the presenter's loading callback to BarActivity's loading indicator.
        showLoading();
    }

    @Override
    public void hideLoading() {
        // Dismisses the indicator that showLoading5 opened.
        dismissLoading();
    }

    @Override
    public void onClick(View v) {
        // The start areas forward the stored card fields and the current seqId field to the
        // presenter. The first card goes through openExercise and the second through
        // openExerciseOrTemplate, while the locked areas only show a toast.
        int id = v.getId();
        if (id == R.id.ll_ai_unlock1) {
            showToast("还未解锁哦~");
        } else if (id == R.id.ll_ai_start1) {
            presenter.openExercise(this, trophyStatus, trophyWorkId, seqId, trophyWorkType);
        } else if (id == R.id.ll_ai_start2) {
            presenter.openExerciseOrTemplate(this, rankingStatus, rankingWorkId, seqId, rankingWorkType);
        } else if (id == R.id.ll_ai_unlock2) {
            showToast("完成\"AI通关\"后解锁哦~");
        }
    }

    /**
     * A static nested class, so it holds no implicit reference to the activity; it reaches the
     * dialog through the static field.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<NewAIPracticeContentActivity> activityRef;

        public MessageHandler(NewAIPracticeContentActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped.
            NewAIPracticeContentActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_DISMISS_DIALOG:
                    if (congratulationDialog != null) {
                        congratulationDialog.dismissAllowingStateLoss();
                    }
                    break;
            }
        }
    }

    /**
     * A non-static inner class, so onReceive can finish the enclosing activity; the intent's
     * contents are never read.
     */
    public class ActivityFinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finishActivity();
        }
    }

    /**
     * A public entry point used by the receiver to close this activity.
     */
    public void finishActivity() {
        finish();
    }

}
