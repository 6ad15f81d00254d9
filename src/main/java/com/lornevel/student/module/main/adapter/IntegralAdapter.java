/*
 * Shows a points summary as a list whose first row is a header with the total and remaining points
 * taken from the IntegralBean, followed by one row per course from its list. Adapter position n ≥
 * 1 maps to list index n - 1, which is why getItemCount adds one and every item lookup subtracts
 * one. getItemViewType marks position 0 as the header, and binding tells the two kinds apart by
 * holder class. The header's detail link opens IntegralActivity, and each course row's top-ten
 * link opens IntegralOrderActivity with that course passed as a serializable extra; both clicks
 * also report a named event through AppUtils.fetchData.
 */
package com.lornevel.student.module.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.IntegralBean;
import com.lornevel.student.module.main.ui.integral.IntegralActivity;
import com.lornevel.student.module.main.ui.integral.IntegralOrderActivity;
import com.lornevel.stulibrary.utils.AppUtils;

import java.io.Serializable;
import java.util.List;

public class IntegralAdapter extends RecyclerView.Adapter {

    /**
     * TYPE_HEADER is 0, the same as the header's position, and getItemViewType relies on that
     * equality.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private Context context;
    private List<IntegralBean.ListBean> items;
    private View mHeaderView;
    private IntegralBean integralBean;

    public IntegralAdapter(Context context, IntegralBean integralBean) {
        this.context = context;
        this.integralBean = integralBean;
        // The course list is read once here; a null list is tolerated by getItemCount, which then
        // shows the header alone.
        items = integralBean.getList();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_HEADER) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.integral_headerview, parent, false);
            return new IntegralHeaderViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_integral, parent, false);
            return new IntegralItemViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Header and course rows are separated by holder class, matching the view type chosen in
        // onCreateViewHolder.
        if (holder instanceof IntegralHeaderViewHolder) {
            IntegralHeaderViewHolder headerViewHolder = (IntegralHeaderViewHolder) holder;

            //加粗
            headerViewHolder.totalScoreView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            // Drawing glyphs with both fill and a 1.2-pixel stroke thickens them on top of the
            // normal sans-serif typeface.
            headerViewHolder.totalScoreView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            headerViewHolder.totalScoreView.getPaint().setStrokeWidth(1.2f);

            headerViewHolder.recentScoreView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            headerViewHolder.recentScoreView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            headerViewHolder.recentScoreView.getPaint().setStrokeWidth(1.2f);

            // Both header values get the "积分" suffix appended after the number.
            headerViewHolder.totalScoreView.setText(integralBean.getTotalScore() + "积分");
            headerViewHolder.recentScoreView.setText(integralBean.getRemainScore() + "积分");
            headerViewHolder.detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntegralActivity.start(context);

                    AppUtils.fetchData( "center_rankingList_view");
                }
            });
        } else {
            IntegralItemViewHolder itemViewHolder = (IntegralItemViewHolder) holder;
            // The header takes position 0, so position 1 binds items.get(0), position 2 binds
            // items.get(1), and so on.
            itemViewHolder.subjectNameView.setText(items.get(position - 1).getSubjectName());
            itemViewHolder.courseTitleView.setText(items.get(position - 1).getCourseTitle());
            // A score of 0 shows "0积分" with the ranking, -1 blanks the score and shows a
            // placeholder rank message, and any other value shows the score with "积分" and the
            // ranking.
            if (items.get(position - 1).getScore() == 0) {
                itemViewHolder.scoreView.setText("0积分");
                itemViewHolder.rankView.setText(items.get(position - 1).getRanking());
            } else if (items.get(position - 1).getScore() == -1) {
                itemViewHolder.scoreView.setText("");
                itemViewHolder.rankView.setText("排名正在努力生成中...");
            } else {
                itemViewHolder.scoreView.setText(items.get(position - 1).getScore() + "积分");
                itemViewHolder.rankView.setText(items.get(position - 1).getRanking());
            }
            itemViewHolder.top10View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, IntegralOrderActivity.class);
                    Bundle bundle = new Bundle();
                    // The course bean is cast to Serializable for the extra, so the list element
                    // type must implement it; the receiving screen has to read it under the key
                    // "cousreBean" exactly as spelled here.
                    bundle.putSerializable("cousreBean", (Serializable) items.get(position - 1));
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                    AppUtils.fetchData( "center_rankingList_viewTop10");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty or null list yields 1 row, the header only; three courses yield 4 rows.
        return (items == null || items.size() == 0 ? 1 : items.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a course row.
        if (position == TYPE_HEADER) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    class IntegralItemViewHolder extends RecyclerView.ViewHolder {
        private TextView top10View;
        private TextView subjectNameView;
        private TextView courseTitleView;
        private TextView rankView;
        private TextView scoreView;

        public IntegralItemViewHolder(View itemView) {
            super(itemView);
            top10View = (TextView) itemView.findViewById(R.id.tv_integral_top10);
            subjectNameView = (TextView) itemView.findViewById(R.id.tv_integral_subjname);
            courseTitleView = (TextView) itemView.findViewById(R.id.tv_integral_coursetitle);
            rankView = (TextView) itemView.findViewById(R.id.tv_integral_top);
            scoreView = (TextView) itemView.findViewById(R.id.tv_integral_myintegral);
        }
    }

    private class IntegralHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView detailView;
        private TextView recentScoreView;
        private TextView totalScoreView;

        public IntegralHeaderViewHolder(View itemView) {
            super(itemView);
            detailView = (TextView) itemView.findViewById(R.id.tv_todetailintegral);
            recentScoreView = (TextView) itemView.findViewById(R.id.tv_recentscore);
            totalScoreView = (TextView) itemView.findViewById(R.id.tv_totalscore);
        }
    }

}
