/*
 * Shows a score ranking list that is fetched once each time the view is created. newInstance packs
 * courseId, seq, seqId and showType into the fragment arguments. onCreateView reads them back,
 * picks the layout from AppConfig.isLogEnabled, wires the list and back button, then calls
 * loadRanking. loadRanking sets the column headers, shows a loading indicator and requests the
 * ranking; the callback hands the returned list to RankAdapter, whose convert colours each row and
 * fills in its rank, name and score. The showType field drives the title, the headers, the request
 * and the row text alike.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.adapter.CommonAdapter;
import com.common.adapter.ViewHolder;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.ScoreRankBean;
import com.lornevel.stulibrary.base.BaseFragment;
import com.lornevel.stulibrary.utils.AppConfig;

import java.text.DecimalFormat;
import java.util.List;

public class IntegralRankFragment extends BaseFragment {

    private String courseId;
    private int seq;
    private String seqId;
    /**
     * The initial 1 is overwritten in onCreateView, where a missing argument yields 0, so that
     * case falls into the last branch of every showType check.
     */
    private int showType = 1;  // 1:学员积分榜，2:班级积分榜，其他:本班积分榜
    private ListView mListView;
    private RankAdapter rankAdapter;
    protected TextView sumIntegralView;
    private ImageView backButton;
    private TextView titleView;
    private TextView headerNameView;

    /**
     * Values travel in the arguments Bundle so the system can restore them when it recreates the
     * fragment; onCreateView reads them back under the same keys.
     */
    public static IntegralRankFragment newInstance(String courseId, int seq,String seqId, int showType) {
        Bundle args = new Bundle();
        args.putString("courseId", courseId);
        args.putInt("seq", seq);
        args.putString("seqId", seqId);
        args.putInt("showType", showType);
        IntegralRankFragment fragment = new IntegralRankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = null;
        // RankAdapter checks the same flag to pick its row layout, so both layout pairs must carry
        // the view ids looked up below, or findViewById returns null and the later calls on those
        // views fail.
        if (AppConfig.isLogEnabled) {
            v = inflater.inflate(R.layout.fragment_integral_rank_school, container, false);
        } else {
            v = inflater.inflate(R.layout.fragment_integral_rank, container, false);
        }

        courseId = getArguments().getString("courseId");
        // Any absent int key reads as 0 here and for showType below.
        seq = getArguments().getInt("seq",0);
        seqId = getArguments().getString("seqId");
        showType = getArguments().getInt("showType", 0);

        sumIntegralView = (TextView) v.findViewById(R.id.sumIntegralView);
        headerNameView = (TextView) v.findViewById(R.id.tv_header_name);
        backButton = (ImageView) v.findViewById(R.id.img_integral_back);
        titleView = (TextView) v.findViewById(R.id.tv_integral_title);
        mListView = (ListView) v.findViewById(R.id.listView);
        View emptyView = v.findViewById(R.id.tv_empty);
        // Whenever the adapter holds no rows, the list hides and tv_empty shows instead.
        mListView.setEmptyView(emptyView);
        rankAdapter = new RankAdapter(getActivity());
        mListView.setAdapter(rankAdapter);

        // The title is only set when the host is InClassActivity; for example, showType 2 builds
        // 班级积分榜, 1 builds 学员积分榜 and any other value builds 本班积分榜.
        if (getActivity() instanceof InClassActivity) {

            StringBuilder builder = new StringBuilder();
            if (showType == 2) {
                builder.append("班级");
            } else if (showType == 1) {
                builder.append("学员");
            } else {
                builder.append("本班");
            }
            builder.append("积分榜");


            titleView.setText(builder);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("click");
                getActivity().onBackPressed();
            }
        });

        // This must run after the findViewById calls above, because loadRanking writes straight
        // into the header views.
        loadRanking();
        return v;
    }

    /**
     * Headers are set before the request so the column titles match showType even if the request
     * fails; the same showType is also sent to the server and decides which fields each row shows.
     */
    private void loadRanking() {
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
        showLoading();
        // The unchecked cast in onSuccess assumes this request returns a List of ScoreRankBean.
        StudentWorkRequest.getInstance().fetchScoreRanking(courseId, seq, seqId, showType, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                showRanking((List<ScoreRankBean>) result);
            }

            // This is a plain helper on the anonymous callback, not an override; it hides the
            // loading indicator before the adapter receives the rows.
            public void showRanking(List<ScoreRankBean> result) {
                dismissLoading();
                rankAdapter.setData(result);
            }

            @Override
            public void onFailure(String errorMessage) {
                dismissLoading();
                showToast(errorMessage);
            }
        });
    }

    /**
     * As an inner class it reads the fragment's showType and resources, so rows follow whatever
     * showType was read in onCreateView.
     */
    class RankAdapter extends CommonAdapter<ScoreRankBean> {

        public RankAdapter(Context context) {
            super(context, AppConfig.isLogEnabled ? R.layout.layout_integral_rank_item_school : R.layout.layout_integral_rank_item);
        }

        @Override
        protected void convert(ViewHolder holder, ScoreRankBean itemData) {
            TextView rankingView = holder.getView(R.id.rankingView);
            TextView nameView = holder.getView(R.id.nameView);
            TextView timeOutView = holder.getView(R.id.timeOutView);

            // The current student's row gets white text on the highlight colour and skips the
            // striping used for other rows.
            if (itemData.mine) {
                rankingView.setTextColor(getResources().getColor(R.color.color_ffffff));
                nameView.setTextColor(getResources().getColor(R.color.color_ffffff));
                timeOutView.setTextColor(getResources().getColor(R.color.color_ffffff));
                holder.setBackgroundRes(R.id.layoutMain, R.color.color_ff682f_alpha80);
            } else {
                rankingView.setTextColor(getResources().getColor(R.color.color_ffa514));
                nameView.setTextColor(getResources().getColor(R.color.color_ffa514));
                timeOutView.setTextColor(getResources().getColor(R.color.color_ffa514));
                // Other rows alternate by holder position: positions 0, 2 and 4 are white, while 1
                // and 3 get the light colour.
                if (holder.getPosition() % 2 == 0) {
                    holder.setBackgroundRes(R.id.layoutMain, R.color.color_ffffff);
                } else {
                    holder.setBackgroundRes(R.id.layoutMain, R.color.color_ffd98c);
                }
            }
            holder.setText(R.id.rankingView, String.valueOf(itemData.ranking));


            // With showType 1 the cell shows the student name above the class name on two lines; 2
            // shows only the class, and anything else shows only the student.
            if (showType == 1) {
                nameView.setText(itemData.studentName + "\n" + itemData.className);
            } else if (showType == 2) {
                nameView.setText(itemData.className);
            } else {
                nameView.setText(itemData.studentName);
            }

            try {
                // The ",###" pattern groups thousands and keeps no fraction digits, so 12345 gives
                // "12,345分" and a fractional score is rounded to a whole number. If the format
                // throws, the catch prints the raw value with 分 instead.
                DecimalFormat format = new DecimalFormat(",###");
                String formatString = format.format(itemData.totalScore);
                holder.setText(R.id.timeOutView, formatString + "分");
            } catch (Exception e) {
                holder.setText(R.id.timeOutView, itemData.totalScore + "分");
            }
        }
    }

}
