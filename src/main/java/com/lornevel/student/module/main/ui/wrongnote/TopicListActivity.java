/*
 * Shows a wrong-answer screen as a two-page pager: page 0 is the topic list fragment and page 1 is
 * a web exercise fragment, with the header bound to the pager as its tab strip. The pager adapter
 * stores both fragments in activity fields, and the click handlers, event subscribers and error
 * dialog act on those fields. The EventBus subscribers run on the main thread. An Integer event of
 * 99 enters an edit state and 100 leaves it, and a TopicEvent reloads both pages. Answer errors
 * from the exercise page open a confirm dialog that can resubmit the answer.
 */
package com.lornevel.student.module.main.ui.wrongnote;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.event.TopicEvent;
import com.lornevel.student.module.main.practice.PracticeViewAdapter;
import com.lornevel.student.module.main.ui.answer.DetailExerciseFragment;
import com.lornevel.student.module.main.widgets.HeaderLayout;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.utils.TopicUrlUtils;
import com.lornevel.stulibrary.widgets.FixViewPager;
import com.lornevel.stulibrary.widgets.dialog.DialogHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 错题题目列表界面
 */


public class TopicListActivity extends BarActivity implements View.OnClickListener {
    public static final String SUBJECT_ID_EXTRA = "EXTRA_SUBJECT_ID";


    protected FixViewPager viewPager;
    private View backView;
    private RelativeLayout rlWrongCancel;
    private TextView tvWrongCancel;


    private HeaderLayout headerLayout;
    /**
     * Both fragment fields are assigned only by TopicPagerAdapter, so each stays null until the
     * pager has built or restored that page.
     */
    private NewTopicFragment topicFragment;
    private DetailExerciseFragment exerciseFragment;

    public static void start(Context context){
        Intent intent = new Intent(context, TopicListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_topic_list);
        hideBar();
    }




    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backView) {
            finish();
        }
    }

    @Override
    protected void onViewsReady() {
        backView = findViewById(R.id.backView);
        backView.setOnClickListener(this);
        headerLayout = (HeaderLayout) findViewById(R.id.headerView);
        viewPager = (FixViewPager) findViewById(R.id.viewPager);
        rlWrongCancel = (RelativeLayout) findViewById(R.id.rl_wrong_cancle);
        tvWrongCancel = (TextView) findViewById(R.id.tv_wrong_cancle);
        // The adapter must be set before the cancel handler or any event can use topicFragment,
        // because the adapter is what fills that field.
        viewPager.setAdapter(new TopicPagerAdapter(getSupportFragmentManager()));
        headerLayout.setViewPager(viewPager);
        tvWrongCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetEditStatus();
            }
        });
    }

    /**
     * Leaves the edit state: hides the cancel bar, restores the back button and tells the list
     * fragment to cancel its download. Both the cancel text and an Integer event of 100 lead here.
     */
    public void resetEditStatus(){
        rlWrongCancel.setVisibility(View.GONE);
        backView.setVisibility(View.VISIBLE);
        topicFragment.cancelDownload();
    }

    /**
     * Every posted Integer reaches both Integer subscribers, and each one filters on its own
     * value. Here 99 swaps the back button for the cancel bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void viewInvisiable(Integer event){
        if(event == 99){
            rlWrongCancel.setVisibility(View.VISIBLE);
            backView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancleEditStatus(Integer event){
        if(event == 100){
            resetEditStatus();
        }
    }


    /**
     * The list page reloads only the topic named in the event, while the exercise page reloads its
     * whole web view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTopicList(TopicEvent event){
        topicFragment.reloadTopic2(event.topicId);
        exerciseFragment.reloadWeb();
    }

    /**
     * Overrides only showAnswerError, so an answer error reported by the exercise fragment becomes
     * the resubmit dialog.
     */
    PracticeViewAdapter errorListener = new PracticeViewAdapter(){
        @Override
        public void showAnswerError(int code, String msg) {
            showErrorDialog(msg);
        }
    };

    class TopicPagerAdapter extends FragmentPagerAdapter {
        String[] tabTitles = {
                "错题回顾",
                "错题订正"
        };

        public TopicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 gives a new list fragment, and any other position gives the exercise fragment
         * loaded from the practice topic URL with errorListener attached.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                topicFragment = NewTopicFragment.newInstance();
                return topicFragment;
            }
            String url = TopicUrlUtils.getPracticeTopicUrl();
            exerciseFragment = DetailExerciseFragment.newInstance(url);
            exerciseFragment.setExerciseListener(errorListener);

            return exerciseFragment;
        }

        /**
         * FragmentPagerAdapter returns a fragment already held by the FragmentManager without
         * calling getItem, for example after the activity is recreated. Reassigning the fields
         * here keeps them pointing at the fragments actually shown.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                topicFragment = (NewTopicFragment) item;
            } else {
                exerciseFragment = (DetailExerciseFragment) item;
            }
            return item;
        }

        @Override public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        /**
         * Fixed at 2 to match tabTitles, which getPageTitle indexes directly.
         */
        @Override public int getCount() {
            return 2;
        }
    }

    /**
     * A null or empty message falls back to a default network-error text. Cancel has no callback,
     * and submit resubmits only if the exercise page exists.
     */
    private void showErrorDialog(String msg){

        DialogHelper.showConfirmDialogWithFlag(this,
                "提示",
                TextUtils.isEmpty(msg) ? "网络异常，请重新提交" : msg,
                "取消",
                null,
                "提交",
                new DialogHelper.DialogCallback() {
                    @Override
                    public void onClick(Dialog dialog) {
                        if (exerciseFragment != null) {
                            exerciseFragment.resubmitAnswer();
                        }
                    }
                },false);
    }
}
