/*
 * RecyclerView adapter that shows strings, one TextView per row inflated from item_layout_pop, and
 * reports row taps by position through an optional listener. onCreateViewHolder and
 * onBindViewHolder delegate to createItemViewHolder and bindItem, which use the inflater and data
 * kept by BaseRecyclerAdapter.
 */
package com.lornevel.stulibrary.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerAdapter;
import com.lornevel.stulibrary.R;

public class PopupListAdapter extends BaseRecyclerAdapter {

    private OnItemClickListener onItemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ItemViewHolder instances.
        bindItem((ItemViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.name);
        }
    }

    public PopupListAdapter(Context context) {
        super(context);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mLayoutInflater.inflate(
                R.layout.item_layout_pop, parent, false));
    }

    public void bindItem(ItemViewHolder itemHolder,final int position) {
        // Items must be Strings; the cast throws for any other data type.
        String itemData = (String) getItem(position);
        itemHolder.nameText.setText(itemData);
        // A new click listener is set on each bind and reports the position captured at bind time;
        // with no listener set, a tap does nothing.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        /**
         * on select pos
         *
         * @param pos pos starts with 0
         */
        void onItemClick(int pos);
    }
}
