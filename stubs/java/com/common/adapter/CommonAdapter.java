// Stand-in for the CommonAdapter list-adapter library (com.common.adapter, not served here): a ListView adapter over one item layout.
package com.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the items in its own list; each row is inflated from one layout and bound through convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    private final List<T> mDatas = new ArrayList<>();
    private final int layoutId;

    public CommonAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.layoutId = layoutId;
    }

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this(context, layoutId);
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    protected abstract void convert(ViewHolder holder, T item);

    /**
     * Replaces the items and redraws.
     */
    public void setData(List<T> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the items and redraws.
     */
    public void addData(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(mContext, parent, position, layoutId);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.setPosition(position);
        }
        convert(holder, getItem(position));
        return holder.getConvertView();
    }
}
