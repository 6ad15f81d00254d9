/*
 * Shows the ranking board for an in-class quiz and the current user's place on it. onCreateView
 * reads the five arguments written by newInstance, builds the list and the user's header card, and
 * calls loadRank. loadRank asks StudentWorkRequest.fetchAnswerSort for the sorted rows, fills the
 * adapter, and copies the row flagged mine into the header card. The showType field is read by the
 * title, the column heading and RankAdapter, and it picks class, student or own-class wording and
 * row names. The refresh button runs loadRank again; the back button hands off to the host
 * activity.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.adapter.CommonAdapter;
import com.common.adapter.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.AnswerSortModel;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.stulibrary.base.BaseFragment;
import com.lornevel.stulibrary.utils.UserInfo;

public class RankFragment extends BaseFragment {

    private ListView mListView;
    private RankAdapter adapter;

    private ImageView backButton;
    private ImageView refreshButton;
    private TextView nameView;
    private TextView rankingView;
    private TextView accuracyView;
    private SimpleDraweeView avatarView;
    private TextView titleView;
    private String answerWorkId;
    private String seqId;
    private int workType;
    private int showType = 1;//默认答题榜是学员
    private String topicId;

    /**
     * Packs the five values into the arguments bundle; the keys must match the ones read back in
     * onCreateView, and the arguments are kept when the system recreates the fragment.
     */
    public static RankFragment newInstance(String answerWorkId, String seqId, int workType,int showType,String topicId) {
        Bundle args = new Bundle();
        args.putString("answerWorkId", answerWorkId);
        args.putString("seqId", seqId);
        args.putInt("workType", workType);
        args.putInt("showType", showType);
        args.putString("topicId", topicId);
        RankFragment fragment = new RankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inclass_rank, container, false);

        answerWorkId = getArguments().getString("answerWorkId");

        seqId = getArguments().getString("seqId");
        workType = getArguments().getInt("workType", 0);
        // When the bundle has no showType, 0 is read here and replaces the field's initial 1,
        // which gives the 本班 title and rows with only the student name.
        showType = getArguments().getInt("showType", 0);
        topicId = getArguments().getString("topicId");

        //排名
        useTimeView = (TextView) view.findViewById(R.id.useTimeView);
        headerNameView = (TextView) view.findViewById(R.id.tv_header_name);
        mListView = (ListView) view.findViewById(R.id.listView);
        // The empty view stays visible while the adapter has no rows, both before the first
        // response and when the server returns an empty list.
        mListView.setEmptyView(view.findViewById(R.id.tv_empty));
        adapter = new RankAdapter(getActivity());
        mListView.setAdapter(adapter);

        //排行信息
        backButton = (ImageView) view.findViewById(R.id.img_rank_back);
        refreshButton = (ImageView) view.findViewById(R.id.img_rank_refresh);
        nameView = (TextView) view.findViewById(R.id.tv_rank_name);
        rankingView = (TextView) view.findViewById(R.id.tv_rank_ranking);
        accuracyView = (TextView) view.findViewById(R.id.tv_rank_accu);
        avatarView = (SimpleDraweeView) view.findViewById(R.id.img_rank_avatar);
        titleView = (TextView) view.findViewById(R.id.tv_rank_title);

        // The header card starts with the locally stored avatar and name, so it shows something
        // before the request returns; the name is later overwritten by the row flagged mine.
        avatarView.setImageURI(UserInfo.getInstance().getAvatar());
        nameView.setText(UserInfo.getInstance().getName());
        // The title is built only when the host is InClassActivity; in any other host the title
        // from the layout stays.
        if (getActivity() instanceof InClassActivity) {
            StringBuilder titleBuilder = new StringBuilder();
            // For example, showType 1 with an empty answerWorkId gives 学员大榜单, the overall student
            // board, and showType 2 with a work id gives 班级答题榜, the class board for one quiz.
            if (showType == 2){
                titleBuilder.append("班级");
            }else if (showType == 1){
                titleBuilder.append("学员");
            }else {
                titleBuilder.append("本班");
            }
            // TextUtils.isEmpty treats null and "" alike, so both select the overall board.
            if (TextUtils.isEmpty(answerWorkId)) {
                titleBuilder.append("大榜单");
            }else{
                titleBuilder.append("答题榜");
            }
            titleView.setText(titleBuilder.toString());
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh repeats the whole request with the same arguments and replaces the
                // adapter data on success.
                loadRank();
            }
        });

        loadRank();
        return view;
    }

    /**
     * Both fields are set in onCreateView, so loadRank must not run before it.
     */
    protected TextView  useTimeView;
    private TextView headerNameView;
    /**
     * 加载排行榜
     */
    private void loadRank() {
        if (showType == 2){
            headerNameView.setText("班级");
        }else {
            headerNameView.setText("姓名");
        }
        showLoading();
        StudentWorkRequest.getInstance().fetchAnswerSort(seqId, answerWorkId, workType,showType,topicId, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The cast relies on fetchAnswerSort passing an AnswerSortModel as the success
                // data.
                onSortLoaded((AnswerSortModel) data);
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                showToast(msg);
            }

            private void onSortLoaded(AnswerSortModel data) {
                dismissLoading();

                // A null model or item list leaves the previous rows and header untouched; the
                // indicator is already dismissed.
                if (data == null || data.items == null) {
                    return;
                }
                adapter.setData(data.items);

                // Every row is scanned. If several rows are flagged mine, the last one wins; if
                // none is, the header keeps the stored name and its earlier rank and accuracy
                // text.
                for (int i = 0; i < data.items.size(); i++) {
                    if (data.items.get(i).mine) {
                        nameView.setText(data.items.get(i).studentName);
                        accuracyView.setText(data.items.get(i).correctRate);
                        // For example, ranking 3 is shown as 第3名, meaning "No. 3".
                        rankingView.setText("第" + data.items.get(i).ranking + "名");
                    }
                }
            }
        });
    }
    /**
     * Binds each ranking item to layout_rank_item. As an inner class it reads the fragment's
     * showType and resources.
     */
    class RankAdapter extends CommonAdapter<AnswerSortModel.ItemsBean> {

        public RankAdapter(Context context) {
            super(context, R.layout.layout_rank_item);
        }

        @Override
        protected void convert(ViewHolder holder, AnswerSortModel.ItemsBean bean) {
            TextView rankingView = (TextView) holder.getView(R.id.rankingView);
            TextView nameView = (TextView) holder.getView(R.id.nameView);
            TextView percentCorrectView = (TextView) holder.getView(R.id.percentCorrectView);
            TextView timeOutView = (TextView) holder.getView(R.id.timeOutView);

            // Colours follow the list position, not the ranking value: the first three positions
            // each get their own colour and every later row shares one. Each branch sets all four
            // views because rows are recycled, and a colour from an earlier row would otherwise
            // remain.
            if (holder.getPosition() == 0) {
                rankingView.setTextColor(getResources().getColor(R.color.color_ff8a00));
                percentCorrectView.setTextColor(getResources().getColor(R.color.color_ff8a00));
                timeOutView.setTextColor(getResources().getColor(R.color.color_ff8a00));
                nameView.setTextColor(getResources().getColor(R.color.color_ff8a00));
            } else if (holder.getPosition() == 1) {
                rankingView.setTextColor(getResources().getColor(R.color.color_6289a2));
                percentCorrectView.setTextColor(getResources().getColor(R.color.color_6289a2));
                timeOutView.setTextColor(getResources().getColor(R.color.color_6289a2));
                nameView.setTextColor(getResources().getColor(R.color.color_6289a2));
            } else if (holder.getPosition() == 2) {
                rankingView.setTextColor(getResources().getColor(R.color.color_eb5223));
                percentCorrectView.setTextColor(getResources().getColor(R.color.color_eb5223));
                timeOutView.setTextColor(getResources().getColor(R.color.color_eb5223));
                nameView.setTextColor(getResources().getColor(R.color.color_eb5223));
            } else {
                rankingView.setTextColor(getResources().getColor(R.color.color_ffa514));
                percentCorrectView.setTextColor(getResources().getColor(R.color.color_ffa514));
                timeOutView.setTextColor(getResources().getColor(R.color.color_ffa514));
                nameView.setTextColor(getResources().getColor(R.color.color_ffa514));
            }
            // Rows are striped: even positions get a white background and odd positions a second
            // colour.
            if (holder.getPosition() % 2 == 0) {
                holder.setBackgroundRes(R.id.layoutMain, R.color.color_ffffff);
            } else {
                holder.setBackgroundRes(R.id.layoutMain, R.color.color_ffd98c);
            }
            // The number shown comes from the item's ranking field, not from the row position.
            holder.setText(R.id.rankingView, String.valueOf(bean.ranking));
            // showType 2 shows only the course title, 1 shows the student name and the course
            // title on two lines, and any other value shows the name alone.
            if (showType == 2){// 班级时只显示课程名字
                nameView.setText(bean.stuCourseTitle);
            }else if (showType == 1){
                nameView.setText(bean.studentName  + "\n" + bean.stuCourseTitle);
            }else{
                nameView.setText(bean.studentName);
            }

            holder.setText(R.id.percentCorrectView, bean.correctRate);
            holder.setText(R.id.timeOutView, bean.averageTime);

            // This runs last so that the user's own row overrides both the position colour and the
            // stripe with white text on a highlight background.
            if (bean.mine) {
                rankingView.setTextColor(getResources().getColor(R.color.color_ffffff));
                nameView.setTextColor(getResources().getColor(R.color.color_ffffff));
                timeOutView.setTextColor(getResources().getColor(R.color.color_ffffff));
                percentCorrectView.setTextColor(getResources().getColor(R.color.color_ffffff));
                holder.setBackgroundRes(R.id.layoutMain, R.color.color_ff682f_alpha80);
            }
        }
    }
}
