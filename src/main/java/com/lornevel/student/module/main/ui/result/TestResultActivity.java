/*
 * Shows a per-question result table for a finished test. Callers start it through `start` or
 * `startWithInClassFlag`, which pack the ids into intent extras. `onCreate` unpacks those extras,
 * shows a loading indicator and requests the answer result. The callback either builds the table
 * through `showResult` or shows the failure text as a toast. The answer button, the back key and
 * the intercepted back all route by `fromInClass` and by the class name passed in. When the
 * activity was reached from class and every answer is correct, a congratulation overlay with a
 * frame animation plays.
 */
package com.lornevel.student.module.main.ui.result;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.event.PlaceholderEvent;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.AnswerResultModel;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.ui.inclass.InClassActivity;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.widgets.congratulateanim.CongratulationLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class TestResultActivity extends BarActivity implements View.OnClickListener {

    //view
    private TextView costTimeView;
    private TextView correctCountView;
    private TableLayout tableLayout;
    private TextView answerBtn;

    //data
    private String workId;
    /**
     * Set from intent extras in `onCreate`; `workType` is later replaced by the server's value in
     * `showResult`.
     */
    private String seqId;
    private String topicId;
    private String className;
    private int workType;
    private boolean fromInClass = false;

    private CongratulationLayout congratulationLayout;
    private ImageView catAnimView;
    private View congratulationContentLayout;

    /**
     * Same as `startWithInClassFlag` with `fromInClass` false.
     */
    public static void start(Context context, String topicId, String workId, String seqId, int workType, String className) {
        TestResultActivity.startWithInClassFlag(context, topicId, workId, seqId, workType, className, false);
    }

    /**
     * The extra keys written here must match the ones read in `onCreate`; for example `workId`
     * goes under "answerWorkId".
     */
    public static void startWithInClassFlag(Context context, String topicId, String workId, String seqId, int workType, String className, boolean fromInClass) {
        Intent intent = new Intent(context, TestResultActivity.class);
        intent.putExtra("answerWorkId", workId);
        intent.putExtra("seqId", seqId);
        intent.putExtra("answerWorkType", workType);
        intent.putExtra("topicId", topicId);
        intent.putExtra("FLAG_PRE_ACTIVITY", className);
        intent.putExtra("isFromInClass", fromInClass);
        context.startActivity(intent);
    }


    @Override
    protected boolean shouldInterceptBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_test_result);
        setTitleText("测试结果");
        // A missing string extra leaves its field null; a missing work type defaults to 0 and a
        // missing in-class flag to false.
        seqId = getIntent().getStringExtra("seqId");
        workId = getIntent().getStringExtra("answerWorkId");
        className = getIntent().getStringExtra("FLAG_PRE_ACTIVITY");
        topicId = getIntent().getStringExtra("topicId");
        workType = getIntent().getIntExtra("answerWorkType", 0);
        fromInClass = getIntent().getBooleanExtra("isFromInClass", false);
        // Both callback paths dismiss the loading indicator before doing anything else.
        showLoading();
        StudentWorkRequest.getInstance().fetchAnswerResult(seqId, workId, workType, topicId,

                new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResult((AnswerResultModel) data);
                    }

                    // A plain helper on the anonymous callback, not an override; it narrows the
                    // `Object` result to `AnswerResultModel`.
                    public void handleResult(AnswerResultModel data) {
                        dismissLoading();
                        showResult(data);
                    }

                    @Override
                    public void onFailure(String failureInfo) {
                        dismissLoading();
                        showToast(failureInfo);
                    }
                });
    }

    /**
     * Shows the overlay and starts the cat frame animation only if the image has a drawable that
     * is not already running. When the `CongratulationLayout` animation finishes, the frame
     * animation is stopped and the overlay is hidden again.
     */
    private void playCongratulation() {
        congratulationContentLayout.setVisibility(View.VISIBLE);
        final AnimationDrawable animDrawable = (AnimationDrawable) catAnimView.getDrawable();
        if (animDrawable != null && !animDrawable.isRunning()) {
            animDrawable.start();
        }
        congratulationLayout.start();
        congratulationLayout.setCallback(new CongratulationLayout.CompletionCallback() {
            @Override
            public void onComplete() {
                if (animDrawable != null) {
                    animDrawable.stop();
                }
                congratulationContentLayout.setVisibility(View.GONE);
            }
        });
    }


    /**
     * A null result leaves the screen unchanged. Otherwise the server's `workType` replaces the
     * one from the intent, so the answer button later opens the exercise with the server value.
     */
    private void showResult(AnswerResultModel data) {
        if (data != null) {
            workType = data.workType;
            // Unlike `IntegralPopup`, there is no check for a total above zero, so a 0/0 result
            // also plays the animation when `fromInClass` is true.
            if (data.correctCount == data.totalCount && fromInClass) {
                playCongratulation();
            }
            // For example, 7 correct out of 10 shows as "7/10".
            correctCountView.setText(data.correctCount + "/" + data.totalCount);
            costTimeView.setText(data.timeCost);
            // Read once outside the loop; it is used for every answer whose result is not 1.
            int redColor = getResources().getColor(R.color.color_fa595c);
            if (data.answerList != null) {
                int count = 0;
                for (AnswerResultModel.AnswerListBean bean : data.answerList) {
                    View rowView = LayoutInflater.from(TestResultActivity.this)
                            .inflate(R.layout.row_test_result, tableLayout, false);
                    TextView topicNumTextView = (TextView) rowView.findViewById(R.id.topicNumView);
                    TextView myAnswerTextView = (TextView) rowView.findViewById(R.id.myAnswerView);
                    TextView correctAnswerTextView = (TextView) rowView.findViewById(R.id.correctAnswerView);
                    // Stripes by row parity: rows 0, 2, 4… get the background, while rows 1, 3…
                    // keep the layout default.
                    if ((count & 1) == 0) {
                        topicNumTextView.setBackgroundResource(R.color.color_fffbe5);
                        myAnswerTextView.setBackgroundResource(R.color.color_fffbe5);
                        correctAnswerTextView.setBackgroundResource(R.color.color_fffbe5);
                    }
                    // Only result 1 gets the normal text color; any other value, including 0, uses
                    // `redColor`.
                    if (bean.result == 1) {
                        myAnswerTextView.setTextColor(getResources().getColor(R.color.color_3b424c));
                    } else {
                        myAnswerTextView.setTextColor(redColor);
                    }
                    Logger2.infoTagged("CLP","bean.topicSecondNum:"+bean.topicSecondNum);
                    // The secondary number wins when it is present; otherwise `topicNum` is shown
                    // as text, so 3 becomes "3".
                    if(bean.topicSecondNum!=null){
                        topicNumTextView.setText(bean.topicSecondNum);
                    }else {
                        topicNumTextView.setText("" + bean.topicNum);
                    }
                    myAnswerTextView.setText(bean.studentAnswer);
                    correctAnswerTextView.setText(bean.correctAnswer);
                    tableLayout.addView(rowView);
                    count++;
                }
            }
        }
    }

    private String passThrough(String heightStr) {
        return heightStr;
    }

    /**
     * Binds every view that `showResult` and `playCongratulation` use; the answer button routes
     * through `onClick`.
     */
    @Override
    protected void onViewsReady() {
        costTimeView = (TextView) findViewById(R.id.costTimeView);
        correctCountView = (TextView) findViewById(R.id.correctCountView);
        tableLayout = (TableLayout) findViewById(R.id.tableLayout);
        answerBtn = (TextView) findViewById(R.id.answerBtn);
        answerBtn.setOnClickListener(this);
        congratulationLayout = (CongratulationLayout) findViewById(R.id.congratulationLayout);
        catAnimView = (ImageView) findViewById(R.id.catAnimView);
        congratulationContentLayout = findViewById(R.id.congratulationContentLayout);
    }

    /**
     * From class, in-class work is reopened with the same `seqId` before this screen closes;
     * otherwise the screen simply finishes.
     */
    @Override
    public void onBackPressed() {
        if (fromInClass) {
            InClassActivity.launchWithSeqId(this, seqId);
            finish();
            super.onBackPressed();
        } else {
            finish();
        }
    }


    /**
     * From class, the user goes back to `InClassActivity` if that was the caller, otherwise to the
     * exercise, and this screen finishes in both cases. Outside class, the exercise opens and this
     * screen stays on the back stack.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.answerBtn) {
            if (fromInClass) {
                // Compared with the fully qualified class name, so callers must pass `getName()`
                // for this branch to match.
                if (className != null && className.equals(InClassActivity.class.getName())) {
                    InClassActivity.launchWithSeqId(TestResultActivity.this, seqId);
                } else {
                    ExerciseWebActivity.start(TestResultActivity.this, workId, seqId, workType);
                }
                finish();
            } else {
                ExerciseWebActivity.start(TestResultActivity.this, workId, seqId, workType);
            }
        }
    }

    /**
     * The back key finishes the activity and is still passed on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uses the same routing as the answer button, except that the activity finishes in every
     * branch.
     */
    @Override
    public void onInterceptedBack() {
        if (fromInClass) {
            if (className != null && className.equals(InClassActivity.class.getName())) {
                InClassActivity.launchWithSeqId(TestResultActivity.this, seqId);
            } else {
                ExerciseWebActivity.start(TestResultActivity.this, workId, seqId, workType);
            }
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Any `PlaceholderEvent` delivered through EventBus closes this screen; delivery happens on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaceholderEvent event) {
        finish();
    }
}
