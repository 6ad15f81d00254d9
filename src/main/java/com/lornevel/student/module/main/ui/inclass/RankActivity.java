/*
 * Deprecated screen that lists answer rankings for one piece of work, with two tabs chosen through
 * type. start puts the ids into the Intent, preBindViews reads them back (again on onNewIntent),
 * and onViewsReady binds views, sets title and column labels, and selects the first tab.
 * loadRankData fetches the ranking through fetchAnswerSort and hands the items to RankAdapter,
 * which reads type and showType while filling each row. The refresh icon only posts a FlagEvent,
 * and a PlaceholderEvent received on the main thread closes the screen.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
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
import com.lornevel.student.module.main.request.models.AnswerSortModel;
import com.lornevel.stulibrary.base.BarActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 排行榜界面
 */
@Deprecated
public class RankActivity extends BarActivity implements View.OnClickListener {

    protected LinearLayout listTabLayout;
    protected LinearLayout classTabLayout;
    protected View listTabIndicator;
    protected View classTabIndicator;
    protected TextView listTabText;
    protected TextView classTabText;

    private ScrollView scrollView;
    protected TextView useTimeView;
    private TextView headerNameView;
    private FixedListView listView;
    private RankAdapter adapter;

    private String workId;
    private int workType;
    private String seqId;
    /**
     * Not sent to the server; it changes only the header label and how the name column is filled.
     */
    private int type = 1;//用于切换显示 列表排行 或者 班级排行
    /**
     * preBindViews defaults it to 0 when absent, which acts like 1 in the header ("班级" is shown
     * only when it is not 1) but like neither in rows: name plus class is shown whenever it is not
     * 2.
     */
    private int showType = 1;//1 显示姓名和班级   2 只显示班级
    private String topicId;

    /**
     * Cached in onViewsReady so tab switches can recolor the labels without looking up resources
     * again.
     */
    int blackColor ;
    int color_8A939E;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_rank);
        loadRankData();
    }

    /**
     * The work id goes under "answerWorkId", the key preBindViews reads, not under "workId".
     */
    public static void start(Context context, String workId, String seqId, int workType,
                             int showType, String topicId) {
        Intent intent = new Intent(context, RankActivity.class);
        intent.putExtra("answerWorkId", workId);
        intent.putExtra("seqId", seqId);
        intent.putExtra("workType", workType);
        intent.putExtra("showType", showType);
        intent.putExtra("topicId", topicId);
        context.startActivity(intent);
    }

    @Override
    public void preBindViews() {
        Intent intent = getIntent();
        if (intent != null) {
            workId = intent.getStringExtra("answerWorkId");
            seqId = intent.getStringExtra("seqId");
            // Missing extras fall back to 0, which selects the generic title in onViewsReady.
            workType = intent.getIntExtra("workType", 0);
            showType = intent.getIntExtra("showType", 0);
            topicId = intent.getStringExtra("topicId");
        }
    }

    @Override
    protected void onViewsReady() {
        listTabLayout = (LinearLayout) findViewById(R.id.listTab);
        listTabLayout.setOnClickListener(this);
        classTabLayout = (LinearLayout) findViewById(R.id.classTab);
        classTabLayout.setOnClickListener(this);

        listTabIndicator = findViewById(R.id.listTabIndicate);
        classTabIndicator = findViewById(R.id.classTabIndicate);
        listTabText = (TextView) findViewById(R.id.listTabTextView);
        classTabText = (TextView) findViewById(R.id.classTabTextView);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        useTimeView = (TextView) findViewById(R.id.useTimeView);
        headerNameView = (TextView) findViewById(R.id.tv_header_name);
        listView = (FixedListView) findViewById(R.id.listView);
        adapter = new RankAdapter(this);
        listView.setAdapter(adapter);

        // Work types 3, 5 and 2 get their own titles; every other value, including 0, shows the
        // generic ranking title.
        if(workType==3){
            setTitleText("课堂例题");
        }else if (workType == 5) {
            setTitleText("小测");
        } else if (workType == 2) {
            setTitleText("复习检测");
        } else {
            setTitleText("排行榜");
        }

        // With no work id the time column is labeled as an average; otherwise it is labeled as
        // time used.
        if (TextUtils.isEmpty(workId)) {
            useTimeView.setText("平均用时");
        } else {
            useTimeView.setText("耗时");
        }

        blackColor = ActivityCompat.getColor(this, R.color.black);
        color_8A939E = ActivityCompat.getColor(this, R.color.color_8A939E);
        // Always starts on the first tab, which matches the field's initial value.
        type = 1;
        listTabIndicator.setVisibility(View.VISIBLE);
        classTabIndicator.setVisibility(View.GONE);
        listTabText.setTextColor(blackColor);
        classTabText.setTextColor(color_8A939E);

        setRightIcons(R.drawable.ic_refresh_topic);
    }


    @Override
    protected void onRightIconClick(View view, int iconId) {
        super.onRightIconClick(view, iconId);
        // Does not reload here; it only broadcasts a FlagEvent for whoever subscribes.
        EventBus.getDefault().post(new FlagEvent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so preBindViews reads the new extras; the title, labels and
        // list are not rebuilt here.
        setIntent(intent);
        preBindViews();
    }


    /**
     * Uses headerNameView and adapter, so views must already be bound when it runs. The request
     * uses seqId, workId, workType, showType and topicId, so switching tabs repeats the same
     * request and changes only the labels.
     */
    private void loadRankData() {
        if (type == 1) {
            if (showType == 1) {
                headerNameView.setText("姓名");
            } else {
                headerNameView.setText("班级");
            }
        } else {
            headerNameView.setText("姓名");
        }

        showLoading();
        StudentWorkRequest.getInstance().fetchAnswerSort(seqId, workId, workType, showType, topicId, new
                ResultCallback<AnswerSortModel>() {
                    @Override
                    public void onSuccess(AnswerSortModel body) {
                        dismissLoading();
                        adapter.setData(body.items);
                        // Posted so the scroll runs after the new rows are laid out, returning the
                        // view to the top.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.smoothScrollTo(0, 0);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        dismissLoading();
                        showToast(errorMsg);
                    }
                });
    }

    /**
     * Clicking the tab that is already active does nothing, so no duplicate request is made.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.listTab) {
            if (type != 1) {
                type = 1;
                listTabIndicator.setVisibility(View.VISIBLE);
                classTabIndicator.setVisibility(View.GONE);
                listTabText.setTextColor(blackColor);
                classTabText.setTextColor(color_8A939E);
                loadRankData();
            }
        } else if (v.getId() == R.id.classTab) {
            if (type != 2) {
                type = 2;
                listTabIndicator.setVisibility(View.GONE);
                classTabIndicator.setVisibility(View.VISIBLE);
                listTabText.setTextColor(color_8A939E);
                classTabText.setTextColor(blackColor);
                loadRankData();
            }
        }
    }

    /**
     * Fills one ranking row per item and relies on the outer type and showType fields.
     */
    class RankAdapter extends CommonAdapter<AnswerSortModel.ItemsBean> {

        public RankAdapter(Context context) {
            super(context, R.layout.layout_rank_item);
        }

        @Override
        protected void convert(ViewHolder holder, final AnswerSortModel.ItemsBean item) {
            // Even positions get the tinted background and odd ones white, giving striped rows.
            if (holder.getPosition() % 2 == 0) {
                holder.setBackgroundRes(R.id.layoutMain, R.color.color_fffbe5);
            } else {
                holder.setBackgroundRes(R.id.layoutMain, R.color.white);
            }

            TextView rankingView = (TextView) holder.getView(R.id.rankingView);
            TextView nameView = (TextView) holder.getView(R.id.nameView);
            TextView percentCorrectView = (TextView) holder.getView(R.id.percentCorrectView);
            TextView timeOutView = (TextView) holder.getView(R.id.timeOutView);

            // Both branches set color and bold on all four views, so a reused row never keeps the
            // highlight from another student.
            if (item.mine) {
                rankingView.setTextColor(getResources().getColor(R.color.color_fba331));
                nameView.setTextColor(getResources().getColor(R.color.color_fba331));
                percentCorrectView.setTextColor(getResources().getColor(R.color.color_fba331));
                timeOutView.setTextColor(getResources().getColor(R.color.color_fba331));

                rankingView.getPaint().setFakeBoldText(true);
                nameView.getPaint().setFakeBoldText(true);
                percentCorrectView.getPaint().setFakeBoldText(true);
                timeOutView.getPaint().setFakeBoldText(true);
            } else {
                rankingView.setTextColor(getResources().getColor(R.color.color_3b424c));
                nameView.setTextColor(getResources().getColor(R.color.color_3b424c));
                percentCorrectView.setTextColor(getResources().getColor(R.color.color_3b424c));
                timeOutView.setTextColor(getResources().getColor(R.color.color_3b424c));

                rankingView.getPaint().setFakeBoldText(false);
                nameView.getPaint().setFakeBoldText(false);
                percentCorrectView.getPaint().setFakeBoldText(false);
                timeOutView.getPaint().setFakeBoldText(false);
            }

            holder.setText(R.id.rankingView, String.valueOf(item.ranking));
            // The second tab shows only the student name. On the first tab, showType 2 shows only
            // the class title, and any other value shows name and class separated by a space.
            if (type == 2) {
                nameView.setText(item.studentName);
            } else {
                if (showType == 2) {
                    nameView.setText(item.stuCourseTitle);
                } else {
                    nameView.setText(item.studentName + " " + item.stuCourseTitle);
                }
            }
            holder.setText(R.id.percentCorrectView, item.correctRate);
            holder.setText(R.id.timeOutView, item.averageTime);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Runs on the main thread, so finish is called from the UI thread whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaceholderEvent event) {
        this.finish();
    }
}
