/*
 * Shows a score ranking in two tabs, fetched by StudentWorkRequest.fetchScoreRanking for courseId,
 * seq, seqId and showType. The showType from the Intent is saved as integralShowType for the first
 * tab; the class tab always asks for type 3. The current showType chooses the request, the header
 * labels and the name text in every row. loadRank refreshes the labels, fetches the list and hands
 * it to the adapter. The right icon posts a FlagEvent instead of reloading, and a PlaceholderEvent
 * finishes the screen.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.adapter.CommonAdapter;
import com.common.adapter.ViewHolder;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.widget.FixedListView;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.event.FlagEvent;
import com.lornevel.student.module.main.event.PlaceholderEvent;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.ScoreRankBean;
import com.lornevel.stulibrary.base.BarActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class IntegralRankActivity extends BarActivity implements View.OnClickListener {

    private String courseId;
    private int seq;
    private String seqId;
    /**
     * integralShowType keeps the Intent's value so the integral tab can restore it after the class
     * tab has switched showType to 3.
     */
    private int integralShowType = 1;
    private int showType = 1;

    public static void start(Context context, String courseId, int seq, String seqId, int showType) {
        Intent intentForLink = new Intent(context, IntegralRankActivity.class);
        intentForLink.putExtra("courseId", courseId);
        intentForLink.putExtra("seq", seq);
        intentForLink.putExtra("seqId", seqId);
        intentForLink.putExtra("showType", showType);
        context.startActivity(intentForLink);
    }

    private IntegralRankAdapter adapter;
    private ScrollView scrollView;
    private FixedListView listView;
    protected TextView sumIntegralView;
    private TextView headerNameView;
    protected TextView integralTabText;
    protected TextView classTabText;
    protected LinearLayout integralTab;
    protected View integralTabIndicator;
    protected LinearLayout classTab;
    protected View classTabIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_integral_rank);
    }

    @Override
    public void preBindViews() {
        Intent intent = getIntent();
        if (intent != null) {
            courseId = intent.getStringExtra("courseId");
            seq = intent.getIntExtra("seq", 0);
            seqId = intent.getStringExtra("seqId");
            integralShowType = intent.getIntExtra("showType", 0);
            showType = integralShowType;
        }

    }


    @Override
    protected void onViewsReady() {
        integralTab = (LinearLayout) findViewById(R.id.integralTab);
        integralTab.setOnClickListener(this);
        classTab = (LinearLayout) findViewById(R.id.classTab);
        classTab.setOnClickListener(this);
        integralTabIndicator = findViewById(R.id.integralTabIndicate);
        classTabIndicator = findViewById(R.id.classTabIndicate);
        integralTabText = (TextView) findViewById(R.id.integralTabTextView);
        classTabText = (TextView) findViewById(R.id.classTabTextView);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        sumIntegralView = (TextView) findViewById(R.id.sumIntegralView);
        headerNameView = (TextView) findViewById(R.id.tv_header_name);
        listView = (FixedListView) findViewById(R.id.listView);
        adapter = new IntegralRankAdapter(this);
        listView.setAdapter(adapter);
        setTitleText("积分排行榜");
        integralTabIndicator.setVisibility(View.VISIBLE);
        classTabIndicator.setVisibility(View.GONE);
        loadRank();
        setRightIcons(R.drawable.ic_refresh_topic);
    }

    @Override
    protected void onRightIconClick(View view, int position) {
        super.onRightIconClick(view, position);
        EventBus.getDefault().post(new FlagEvent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before preBindViews so the new extras are read. The tab is reset to
        // integral because preBindViews has just reset showType.
        setIntent(intent);
        preBindViews();
        integralTabIndicator.setVisibility(View.VISIBLE);
        classTabIndicator.setVisibility(View.GONE);
        loadRank();
    }

    private void loadRank() {
        showLoading();
        // The labels are updated before the request goes out, so the headers match the showType
        // being fetched. Both callbacks dismiss the loading indicator.
        updateHeaderLabels();
        StudentWorkRequest.getInstance().fetchScoreRanking(courseId, seq, seqId, showType, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The result is cast without a check, so the request must deliver a List of
                // ScoreRankBean.
                showRank((List<ScoreRankBean>) data);
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                showToast(error);
            }

            // The scroll to the top is posted so that it runs after the list has laid out its new
            // rows.
            private void showRank(final List<ScoreRankBean> data) {
                dismissLoading();
                final IntegralRankAdapter adapter = IntegralRankActivity.this.adapter;
                adapter.setData(data);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, 0);
                    }
                });

            }
        });
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.integralTab) {
            showType = integralShowType;
            integralTabIndicator.setVisibility(View.VISIBLE);
            classTabIndicator.setVisibility(View.GONE);
            loadRank();
        } else if (view.getId() == R.id.classTab) {
            showType = 3;
            integralTabIndicator.setVisibility(View.GONE);
            classTabIndicator.setVisibility(View.VISIBLE);
            loadRank();
        }
    }

    private void updateHeaderLabels() {
        // Type 1 shows a name header with cumulative score, type 2 a class header with summed
        // score, and any other value a name header with plain score.
        if (showType == 1) {
            headerNameView.setText("姓名");
            sumIntegralView.setText("累计积分");
        } else if (showType == 2) {
            headerNameView.setText("班级");
            sumIntegralView.setText("积分总和");
        } else {
            headerNameView.setText("姓名");
            sumIntegralView.setText("积分");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each row reads showType when it is bound, so rows drawn after a tab switch use the new type.
     */
    class IntegralRankAdapter extends CommonAdapter<ScoreRankBean> {

        public IntegralRankAdapter(Context context) {
            super(context, R.layout.layout_integral_rank_item);
        }

        @Override
        protected void convert(ViewHolder holder, ScoreRankBean item) {
            TextView rankingView = (TextView) holder.getView(R.id.rankingView);
            TextView nameView = (TextView) holder.getView(R.id.nameView);
            TextView timeOutView = (TextView) holder.getView(R.id.timeOutView);

            // The user's own row gets white text on a strong orange background. Other rows get
            // dark text on backgrounds that alternate by position: even positions are tinted, odd
            // ones are white.
            if (item.mine) {
                rankingView.setTextColor(getResources().getColor(R.color.color_ffffff));
                nameView.setTextColor(getResources().getColor(R.color.color_ffffff));
                timeOutView.setTextColor(getResources().getColor(R.color.color_ffffff));

                holder.setBackgroundRes(R.id.layoutMain, R.color.color_ff682f_alpha80);
            } else {
                rankingView.setTextColor(getResources().getColor(R.color.color_333333));
                nameView.setTextColor(getResources().getColor(R.color.color_333333));
                timeOutView.setTextColor(getResources().getColor(R.color.color_333333));
                if (holder.getPosition() % 2 == 0) {
                    // 偶数位置
                    holder.setBackgroundRes(R.id.layoutMain, R.color.color_ff682f_alpha10);
                } else {
                    // 单数位置
                    holder.setBackgroundRes(R.id.layoutMain, R.color.white);
                }
            }
            holder.setText(R.id.rankingView, String.valueOf(item.ranking));
            // Type 1 shows the student name and class on two lines, type 2 only the class, and any
            // other type only the student name.
            if (showType == 1) {
                nameView.setText(item.studentName + "\n" + item.className);
            } else if (showType == 2) {
                nameView.setText(item.className);
            } else {
                nameView.setText(item.studentName);
            }


            // The score is shown with the 分 suffix, for example 85分.
            holder.setText(R.id.timeOutView, String.valueOf(item.totalScore) + "分");
        }
    }

    /**
     * Any PlaceholderEvent delivered on the main thread closes the screen, whatever the event
     * carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaceholderEvent event) {
        finish();
    }
}
