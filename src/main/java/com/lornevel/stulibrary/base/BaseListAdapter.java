/*
 * ListView adapter over an ArrayList, with T as the item type and T1 as the view-holder type. For
 * each new row, getView calls createHolder, createItemView and initViews, then stores the holder
 * in the view's tag. A recycled row gets its holder back from that tag, and bindData fills the row
 * with the item at that position.
 */
package com.lornevel.stulibrary.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表的基类，封装了createitem以及holder的部分逻辑
 */
@Deprecated
public abstract class BaseListAdapter<T, T1> extends BaseAdapter {
    protected Context mContext;
    /**
     * The list passed to the constructor is stored as given, so changes to it by the caller show
     * up here.
     */
    protected ArrayList<T> items;
    
    public boolean clickable = true;

    public BaseListAdapter(Context context, ArrayList<T> beanList) {

        this.mContext = context;
        this.items = beanList;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T1 holder;
        View view;
        // A new row: the holder is built and tied to its views once, then kept in the tag.
        if (convertView == null) {
            holder = createHolder();
            view = createItemView(mContext);
            initViews(holder, view);
            view.setTag(holder);
        } else {
            view = convertView;
            // Unchecked cast; it holds because every row view gets its tag in the branch above.
            holder = (T1) view.getTag();
        }
        // No bindData call when the list is empty.
        if (items != null && items.size() > 0) {
            bindData(holder, items.get(position), position);
        }
        return view;
    }

    /**
     * 创建holder
     */
    protected abstract T1 createHolder();

    protected abstract void initViews(T1 holder, View view);

    /**
     * 绑定条目数据
     */
    protected abstract void bindData(final T1 holder, final T data, int position);

    /**
     * 创建条目View
     */
    protected abstract View createItemView(Context context);
}
