/*
 * Shows the score summary after a game-style work. It reads the course, work, seq and topic ids
 * and the work type from the intent, fetches the answer result, and fills a points line, three
 * board views and a grid of per-topic answer cells. Tapping the watch-topic view or any grid cell
 * opens GameWebActivity for the same course, seq and work; the cell version also passes that
 * answer's topicId. The fetched model is kept in result, and the adapter receives the answer list
 * from the fetch callback.
 */
package com.lornevel.student.module.main.ui.result;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.common.adapter.ViewHolder;
import com.common.adapter.CommonAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.AnswerResultModel;
import com.lornevel.student.module.main.ui.inclass.GameWebActivity;
import com.lornevel.student.module.main.widgets.GameBoardView;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.utils.UserInfo;

public class GameResultActivity extends BaseActivity {


    private SimpleDraweeView headImage;
    private TextView integralView;

    private GameBoardView correctCountBoard;
    private GameBoardView accuracyBoard;
    private GameBoardView rankBoard;
    private GridView answerGrid;
    private AnswerAdapter answerAdapter;
    private TextView watchTopicView;
    /**
     * The "" defaults are replaced in initIntentData by getStringExtra, which gives null for a
     * missing extra.
     */
    private String seqId = "";
    private String workId = "";
    private String topicId = "";
    private int workType;

    private String courseId;
    private AnswerResultModel result;

    /**
     * Writes the five extras that initIntentData reads back under the same keys; there, workType
     * falls back to 0 when its extra is missing.
     */
    public static void start(Context context, String courseId, String workId, String seqId, String topicId, int workType) {
        final Intent intent = new Intent(context, GameResultActivity.class);
        intent.putExtra("workId", workId);
        intent.putExtra("seqId", seqId);
        intent.putExtra("workType", workType);
        intent.putExtra("topicId", topicId);
        intent.putExtra("courseId", courseId);
        context.startActivity(intent);
    }

    protected void initIntentData() {
        workType = getIntent().getIntExtra("workType", 0);
        seqId = getIntent().getStringExtra("seqId");
        workId = getIntent().getStringExtra("workId");
        topicId = getIntent().getStringExtra("topicId");
        courseId = getIntent().getStringExtra("courseId");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // From Lollipop on, the status bar color is set before setContentView. setStatusBarColor
        // only takes effect with the translucent flag cleared and the bar-background flag added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#FFB000"));
        }
        setContentView(R.layout.activity_game_result);
        // The order matters. loadResult sends seqId, workId, workType and topicId, so the intent
        // must be read first, and its callback writes to the views and adapter that initViews
        // creates.
        initIntentData();
        initViews();
        loadResult();

    }

    private void initViews() {
        headImage = (SimpleDraweeView) findViewById(R.id.img_gameresult_head);
        headImage.setImageURI(UserInfo.getInstance().getAvatar());

        correctCountBoard = (GameBoardView) findViewById(R.id.game_correct_count);
        accuracyBoard = (GameBoardView) findViewById(R.id.game_correct_percent);
        rankBoard = (GameBoardView) findViewById(R.id.game_correct_rank);
        answerGrid = (GridView) findViewById(R.id.grid_gameresult);
        watchTopicView = (TextView) findViewById(R.id.tv_watch_tiopic);
        integralView = (TextView) findViewById(R.id.tv_game_integral);
        answerAdapter = new AnswerAdapter(this);
        answerGrid.setAdapter(answerAdapter);

        watchTopicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameWebActivity.startWithAnswer(GameResultActivity.this, courseId, seqId, workId, 1, true);
            }
        });
    }

    private void loadResult() {
        showLoading();
        StudentWorkRequest.getInstance().fetchAnswerResult(seqId, workId, workType, topicId, new ResultCallback<AnswerResultModel>() {
            @Override
            public void onSuccess(AnswerResultModel answerResultModel) {
                dismissLoading();
                result = answerResultModel;
                // A null or empty answer list hides the watch-topic entry, but the list is still
                // handed to the adapter.
                if (result.answerList == null || result.answerList.size() == 0) {
                    watchTopicView.setVisibility(View.GONE);
                }
                answerAdapter.setData(result.answerList);
                // The prefix "本次答题共获得" is seven characters long, so the score always starts at
                // index 7. For example, a score of 25 gives "本次答题共获得25积分" and a red span over
                // indices 7 to 9.
                String text = "本次答题共获得" + String.format("%1$s积分", result.studentScore);
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                // Single-digit scores color one character. Any other length colors every digit.
                if (("" + result.studentScore).length() == 1) {
                    builder.setSpan(new ForegroundColorSpan(Color.RED), 7, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.setSpan(new ForegroundColorSpan(Color.RED), 7, 7 + ("" + result.studentScore).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                integralView.setText(builder);
                correctCountBoard.setTitleAndValue("本次答对/题", result.correctCount + "");
                // The "%" is stripped, so a value such as "80%" is passed as "80"; accuracy must
                // not be null at this point.
                accuracyBoard.setTitleValueWithThird("本次正确率", result.accuracy.replace("%", ""), true);
                // "未进榜" is shown on its own. Any other ranking is shown in two parts, for example
                // "3" and "/50" when totalRanking is 50.
                if ("未进榜".equals(result.ranking)) {
                    rankBoard.setTitleAndValue("排名", "未进榜");
                } else {
                    rankBoard.setTitleAndTwoValues("排名", result.ranking, "/" + answerResultModel.totalRanking);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // A failure only closes the loading indicator: no message is shown, and the views
                // keep their defaults.
                dismissLoading();
            }
        });
    }

    /**
     * Binds each answer to one grid cell. The cell shows topicNo and opens that topic when tapped.
     */
    class AnswerAdapter extends CommonAdapter<AnswerResultModel.AnswerListBean> {

        public AnswerAdapter(Context context) {
            super(context, R.layout.item_game_result);
        }

        @Override
        protected void convert(ViewHolder holder, final AnswerResultModel.AnswerListBean answer) {
            holder.setOnClickListener(R.id.tv_item_gameresult, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameWebActivity.startWithTopic(GameResultActivity.this, courseId, seqId, workId, 1, true, answer.topicId);
                }
            });
            holder.setText(R.id.tv_item_gameresult, answer.topicNo);
            TextView textView = (TextView) holder.getView(R.id.tv_item_gameresult);
            // A result of 1 gives a plain cell with grey text, and 2 gives an activated cell with
            // white text; any other value sets neither the state nor the color.
            if (answer.result == 1) {
                textView.setActivated(false);
                textView.setTextColor(Color.parseColor("#666666"));
            } else if (answer.result == 2) {
                textView.setActivated(true);
                textView.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    }
}
