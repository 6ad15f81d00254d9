/*
 * An older exam result screen. It fetches the answer result for a work and seq id, shows the score
 * over the total score and the time taken, and builds one table row per answer. Views are looked
 * up in onViewsReady and filled from the fetch callback, and the answer button opens
 * ExerciseWebActivity for the same work and seq with the intent's workType.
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
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.AnswerResultModel;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.stulibrary.base.BarActivity;

@Deprecated
public class PaperResultActivity extends BarActivity implements View.OnClickListener {
    private String seqId;
    private String workId;
    private TextView correctCountView;
    private TextView costTimeView;
    private TableLayout tableLayout;
    private long startTime;
    private TextView answerButton;
    private int workType;

    /**
     * cardId is stored as the "workId" extra.
     */
    public static void start(Context context, String cardId, String seqId, int workType) {
        Intent intent = new Intent(context, PaperResultActivity.class);
        intent.putExtra("workId", cardId);
        intent.putExtra("seqId", seqId);
        intent.putExtra("workType", workType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_result);
        setTitleText("考试结果");

        workType = getIntent().getIntExtra("workType", 0);
        seqId = getIntent().getStringExtra("seqId");
        workId = getIntent().getStringExtra("workId");

        showLoading();
        // The request uses -1 as the work type and an empty topic id, not the workType read from
        // the intent.
        StudentWorkRequest.getInstance().fetchAnswerResult(seqId, workId, -1, "", new ResultCallback<AnswerResultModel>() {
            @Override
            public void onSuccess(AnswerResultModel answerResultModel) {
                dismissLoading();
                showResult(answerResultModel);
            }

            @Override
            public void onFailure(String errMsg) {
                dismissLoading();
                showToast(errMsg);
            }
        });
    }

    private void showResult(AnswerResultModel answerResultModel) {
        // A null model leaves the screen empty; only the loading indicator has been closed by
        // then.
        if (answerResultModel != null) {
            fillResult(answerResultModel);
        }
    }

    private void fillResult(AnswerResultModel result) {
        // For example, a score of 8 with a totalScore of 10 shows "8/10".
        correctCountView.setText(result.score + "/" + result.totalScore);
        costTimeView.setText(result.timeCost);
        if (result.answerList != null) {
            int i = 0;
            for (AnswerResultModel.AnswerListBean model : result.answerList) {
                // Inflating with tableLayout as the parent, without attaching, gives the row the
                // table's layout params; addView below then attaches the row once.
                View view = LayoutInflater.from(this).inflate(R.layout.row_test_result, tableLayout, false);
                TextView topicNumView = (TextView) view.findViewById(R.id.topicNumView);
                TextView myAnswerView = (TextView) view.findViewById(R.id.myAnswerView);
                TextView correctAnswerView = (TextView) view.findViewById(R.id.correctAnswerView);
                // Rows at even positions (0, 2, 4 and so on) get the tinted background, so the
                // rows alternate, starting with a tinted first row.
                if ((i & 1) == 0) {
                    topicNumView.setBackgroundResource(R.color.color_fffbe5);
                    myAnswerView.setBackgroundResource(R.color.color_fffbe5);
                    correctAnswerView.setBackgroundResource(R.color.color_fffbe5);
                }
                // topicSecondNum is used when present; otherwise topicNum is shown as text, so 3
                // becomes "3".
                topicNumView.setText(model.topicSecondNum == null ? "" + model.topicNum : model.topicSecondNum);
                // The my-answer column shows studentScore, and the correct-answer column shows
                // score for the same topic.
                myAnswerView.setText(model.studentScore);
                correctAnswerView.setText(model.score);
                tableLayout.addView(view);
                i++;
            }
        }
    }

    @Override
    protected void onViewsReady() {
        costTimeView = (TextView) findViewById(R.id.costTimeView);
        correctCountView = (TextView) findViewById(R.id.correctCountView);
        tableLayout = (TableLayout) findViewById(R.id.tableLayout);

        answerButton = (TextView) findViewById(R.id.answerBtn);
        answerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.answerBtn) {
            ExerciseWebActivity.start(this, workId, seqId, workType);
        }
    }

    private String passThrough(String text) {
        return text;
    }
}
