/*
 * Shows a per-question result table for a piece of work or an exam. `start` packs `workId`,
 * `seqId` and `workType` into extras, and `onCreate` reads them back, shows a loading indicator
 * and requests the answer result. `showResult` relabels the headers and picks a row layout per
 * answer based on the returned work type and each item's `itemMouldType`. The answer button
 * reopens the exercise with the intent's `workType`, which the result never overwrites here.
 */
package com.lornevel.student.module.main.ui.result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.AnswerResultModel;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.stulibrary.base.BarActivity;

@Deprecated
public class WorkResultActivity extends BarActivity implements View.OnClickListener{
    /**
     * The extra keys used here must match those read in `readIntentExtras`.
     */
    public static void start(Context context, String workId, String seqId, int workType) {
        Intent intent = new Intent(context, WorkResultActivity.class);
        intent.putExtra("workId", workId);
        intent.putExtra("seqId", seqId);
        intent.putExtra("workType", workType);
        context.startActivity(intent);
    }

    private int workType;
    private String seqId;
    private String workId;

    /**
     * Ignores `savedInstanceState`; with a null intent the fields stay null and 0.
     */
    private void readIntentExtras(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            workType = intent.getIntExtra("workType", 0);
            seqId = intent.getStringExtra("seqId");
            workId = intent.getStringExtra("workId");
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_work_result);
        Logger2.error("进入到WorkResultActivity=======");
        readIntentExtras(savedInstanceState);
        showLoading();

        // The request always passes -1 as the type and an empty topic id rather than the intent's
        // `workType`, so the server's `workType` decides the layout in `showResult`.
        StudentWorkRequest.getInstance().fetchAnswerResult(seqId, workId, -1, "",
                new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResult((AnswerResultModel) data);
                    }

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
     * A null result leaves the screen unchanged. Rows use `data.answerList` order, and the index
     * `i` drives the striping.
     */
    private void showResult(AnswerResultModel data) {
        if (data != null) {
            boolean isExam = false;
            // Work type 6 switches to exam mode: the headers change to total points and actual
            // score, and the score line appears, for example "总分:80/100".
            if (data.workType == 6) {
                isExam = true;
                correctHeaderView.setText("题目总分");
                youAnswerHeaderView.setText("实际得分");
                setTitleText("考试结果");
                scoreView.setVisibility(View.VISIBLE);
                scoreView.setText("总分:" + data.score + "/" + data.totalScore);
            } else {
                correctHeaderView.setText("正确答案");
                youAnswerHeaderView.setText("您的作答");
                setTitleText("闯关夺分结果");
            }
            if (data.answerList != null) {
                LayoutInflater inflater = LayoutInflater.from(WorkResultActivity.this);
                // A color resource id, applied with `setBackgroundResource` and not as a color
                // value.
                int highLightRowColor = R.color.color_fffbe5;
                // Every item except in exam mode reads `itemMouldType`, so non-exam answers must
                // carry a non-null value.
                for (int i = 0; i < data.answerList.size(); i++) {
                    AnswerResultModel.AnswerListBean bean = data.answerList.get(i);
                    View rowView;
                    // Exam rows compare the student's score with the question's score, not the
                    // answers.
                    if (isExam) {
                        rowView = inflater.inflate(R.layout.row_work_result_item2, tableLayout, false);
                        TextView topicNumTextView = (TextView) rowView.findViewById(R.id.topicNumView);
                        TextView studentAnswerTextView = (TextView) rowView.findViewById(R.id.studentAnswerView);
                        TextView correctTextView = (TextView) rowView.findViewById(R.id.correctView);
                        topicNumTextView.setText(bean.topicSecondNum == null ? ("" + bean.topicNum) : bean.topicSecondNum);
                        studentAnswerTextView.setText("" + bean.studentScore);
                        correctTextView.setText("" + bean.score);
                        // Only result 1 gets the normal color; any other value gets the highlight
                        // color.
                        if (bean.result == 1) {
                            studentAnswerTextView.setTextColor(getResources().getColor(R.color.color_3b424c));
                        } else {

                            studentAnswerTextView.setTextColor(getResources().getColor(R.color.color_fa595c));
                        }

                        // Even indices 0, 2, 4… get the stripe on all three cells.
                        if ((i & 1) == 0) {
                            topicNumTextView.setBackgroundResource(highLightRowColor);
                            studentAnswerTextView.setBackgroundResource(highLightRowColor);
                            correctTextView.setBackgroundResource(highLightRowColor);
                        }

                    } else if (!bean.itemMouldType.equals("EXPLANATION") && !bean.itemMouldType.equals("EXPLANATION")) {
                        // Items whose `itemMouldType` is not "EXPLANATION" use the same
                        // three-column layout, filled with the student's answer and the correct
                        // answer.
                        rowView = inflater.inflate(R.layout.row_work_result_item2, tableLayout, false);
                        TextView topicNumTextView = (TextView) rowView.findViewById(R.id.topicNumView);
                        TextView studentAnswerTextView = (TextView) rowView.findViewById(R.id.studentAnswerView);
                        TextView correctTextView = (TextView) rowView.findViewById(R.id.correctView);
                        topicNumTextView.setText(bean.topicSecondNum == null ? ("" + bean.topicNum) : bean.topicSecondNum);
                        studentAnswerTextView.setText(bean.studentAnswer);
                        correctTextView.setText(bean.correctAnswer);
                        if (bean.result == 1) {
                            studentAnswerTextView.setTextColor(getResources().getColor(R.color.color_3b424c));
                        } else {
                            studentAnswerTextView.setTextColor(getResources().getColor(R.color.color_fa595c));
                        }
                        if ((i & 1) == 0) {
                            topicNumTextView.setBackgroundResource(highLightRowColor);
                            studentAnswerTextView.setBackgroundResource(highLightRowColor);
                            correctTextView.setBackgroundResource(highLightRowColor);
                        }
                    } else {
                        // "EXPLANATION" items use a two-column layout with no correct-answer cell.
                        rowView = inflater.inflate(R.layout.row_work_result_item1, tableLayout, false);
                        TextView topicNumTextView = (TextView) rowView.findViewById(R.id.topicNumView);
                        TextView studentAnswerTextView = (TextView) rowView.findViewById(R.id.studentAnswerView);
                        topicNumTextView.setText(bean.topicSecondNum == null ? ("" + bean.topicNum) : bean.topicSecondNum);
                        studentAnswerTextView.setText(bean.studentAnswer);
                        // The test is inverted compared with the other row types: only result 2 is
                        // highlighted, so 0 and 1 both keep the normal color.
                        if (bean.result == 2) {
                            studentAnswerTextView.setTextColor(getResources().getColor(R.color.color_fa595c));
                        } else {
                            studentAnswerTextView.setTextColor(getResources().getColor(R.color.color_3b424c));
                        }
                        // Only the two cells that exist in this layout are striped.
                        if ((i & 1) == 0) {
                            topicNumTextView.setBackgroundResource(highLightRowColor);
                            studentAnswerTextView.setBackgroundResource(highLightRowColor);
                        }
                    }
                    tableLayout.addView(rowView);
                }
            }
        }
    }

    /**
     * Bound in `onViewsReady` and read by `showResult` to relabel headers and fill rows.
     */
    protected TextView answerBtn;
    protected TableLayout tableLayout;
    protected TextView correctHeaderView;
    protected TextView youAnswerHeaderView;
    protected TextView scoreView;

    @Override
    protected void onViewsReady() {
        tableLayout = (TableLayout) findViewById(R.id.tableLayout);
        answerBtn = (TextView) findViewById(R.id.answerBtn);
        answerBtn.setOnClickListener(this);
        youAnswerHeaderView = (TextView) findViewById(R.id.youAnswerHeaderView);
        correctHeaderView = (TextView) findViewById(R.id.correctHeaderView);
        scoreView = (TextView) findViewById(R.id.scoreView);
    }

    /**
     * Opens the exercise with the intent's ids and type and leaves this screen open.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.answerBtn) {
            ExerciseWebActivity.start(WorkResultActivity.this, workId, seqId, workType);
        }
    }
}
