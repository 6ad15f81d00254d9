/*
 * Shows a numbered list of recommended moments in a RecyclerView on top of BaseRecyclerAdapter,
 * which provides getItem, mDataList, mContext and mLayoutInflater. onCreateViewHolder inflates one
 * row type through createHolder, and onBindViewHolder fills it through bindRecommend. Clicking a
 * row passes its moment id as a string to the listener. Row padding depends on whether the row is
 * first, last or both.
 */
package com.lornevel.student.module.main.ui.teachermoment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerAdapter;
import com.lornevel.library.util.DisplayUtils;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.CommentDetailBean;

public class RecommendAdapter extends BaseRecyclerAdapter {

    public RecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders and always returns a
        // RecommendViewHolder.
        bindRecommend((RecommendViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public static class RecommendViewHolder extends RecyclerView.ViewHolder{
        TextView orderView;
        TextView contentView;

        public RecommendViewHolder(View itemView) {
            super(itemView);

            orderView = itemView.findViewById(R.id.orderId);
            contentView = itemView.findViewById(R.id.content);
        }
    }

    public RecommendViewHolder createHolder(ViewGroup parent, int viewType){
        return new RecommendViewHolder(mLayoutInflater.inflate(R.layout.item_recommend_view,parent,false));
    }

    public void bindRecommend(RecommendViewHolder viewHolder, int position){
        final CommentDetailBean.RecommendBean bean = (CommentDetailBean.RecommendBean) getItem(position);
        // Appending "" turns the number into text, so setText shows the digits instead of treating
        // the int as a string resource id.
        viewHolder.orderView.setText(bean.getReOrder() + "");
        viewHolder.contentView.setText(bean.getMomentTitle());
        // A new handler is set on each bind and captures this row's bean; the listener field is
        // read at click time.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onMomentClick(String.valueOf(bean.getMomentId()));
                }
            }
        });
        // Padding is set on every bind because rows are recycled. The first row gets 14dp top and
        // 7dp bottom, the others 4dp bottom, and then the last row overrides this. With 3 items
        // the padding is row 0 14/7, row 1 0/4 and row 2 0/20. A single item is both first and
        // last, so it gets 14/20.
        if (position == 0){
            viewHolder.itemView.setPadding(0,DisplayUtils.dpToPx(mContext,14),0,DisplayUtils.dpToPx(mContext,7));
        }else {
            viewHolder.itemView.setPadding(0, 0, 0, DisplayUtils.dpToPx(mContext, 4));
        }
        if (mDataList != null && mDataList.size() > 0){
            if (position == mDataList.size()-1){
                if (mDataList.size() > 1) {
                    viewHolder.itemView.setPadding(0, 0, 0, DisplayUtils.dpToPx(mContext, 20));
                }else {
                    viewHolder.itemView.setPadding(0,DisplayUtils.dpToPx(mContext,14),0,DisplayUtils.dpToPx(mContext,20));
                }
            }
        }

    }

    /**
     * Null until setListener is called; clicks are ignored while it is null.
     */
    RecommendClickListener listener;

    public void setListener(RecommendClickListener listener) {
        this.listener = listener;
    }

    public interface RecommendClickListener{
        void onMomentClick(String momentId);
    }
}
