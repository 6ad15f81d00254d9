/*
 * Binds score detail entries to rows that show the score and a subject and teaching-link
 * description. RecyclerView's create and bind callbacks hand off to newViewHolder and bindHolder.
 */
package com.lornevel.student.module.main.ui.integral;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseListAdapter;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.ScoreList;

/**
 * 积分列表适配器
 */
public class IntegralDetailAdapter extends BaseListAdapter {

    public IntegralDetailAdapter(Context mContext) {
        super(mContext);
    }

    public DetailViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new DetailViewHolder(mLayoutInflater.inflate(R.layout.item_integral_detail, parent, false));
    }

    public void bindHolder(DetailViewHolder holder, int position) {
        // The items held by BaseListAdapter must be ScoreList.ScoreDetailBean, or this cast fails.
        ScoreList.ScoreDetailBean bean = (ScoreList.ScoreDetailBean) getItem(position);
        holder.scoreView.setText("积分" + bean.getScoreStr());

        // TextUtils.isEmpty treats null and "" alike. With a description the text reads "subject:
        // link-desc"; without one it reads just "subject: link".
        if(TextUtils.isEmpty(bean.getDesc())){
            holder.describeView.setText(bean.getSubjectName() + ": " + bean.getTeachingLink());
        }else{
            holder.describeView.setText(bean.getSubjectName() + ": " + bean.getTeachingLink()+ "-" + bean.getDesc());
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DetailViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }


    /**
     * Looks up the row's views once, when the row is created, so that binding only has to set
     * text.
     */
    public static class DetailViewHolder extends RecyclerView.ViewHolder {

        TextView scoreView;
        TextView describeView;
        RelativeLayout describeLayout;

        public DetailViewHolder(View itemView) {
            super(itemView);
            describeLayout = (RelativeLayout) itemView.findViewById(R.id.ll_describe);
            describeView = (TextView) itemView.findViewById(R.id.tv_integralDescribe);
            scoreView = (TextView) itemView.findViewById(R.id.tv_integral);
        }
    }
}
