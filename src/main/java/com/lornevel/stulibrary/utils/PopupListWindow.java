/*
 * Popup window that lists strings in a vertical RecyclerView with dividers and passes a tapped
 * row's index to an OnSelectListener. The constructor builds the whole view, so setList and
 * setSelectListener can be called at any time afterwards, and setList replaces the adapter's data.
 * The adapter's click listener reads selectListener at tap time, so a listener set after
 * construction is still used.
 */
package com.lornevel.stulibrary.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lornevel.library.adapter.DividerItemDecoration;
import com.lornevel.stulibrary.R;

import java.util.List;

/**
 * 支持recyclerview样式的View
 */
public class PopupListWindow extends PopupWindow{
    private OnSelectListener selectListener;
    RecyclerView mRecyclerView;
    PopupListAdapter adapter;

    public void setList(List<String> list) {
        adapter.setData(list);
    }

    public PopupListWindow(final Context context) {
        // 初始化属性的
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being outside-touchable and focusable, together with a non-null background, lets a tap
        // outside dismiss the popup.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_pop_list,null,false);
        mRecyclerView = view.findViewById(R.id.recyclerview);
        // 设置列表样式，可以先传一个layoutmanager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        mRecyclerView.addItemDecoration(new com.lornevel.library.adapter.DividerItemDecoration(context, LinearLayoutManager.VERTICAL,context.getResources().getDrawable(R.drawable.pic_line)));
        // 设置adapter
        adapter = new PopupListAdapter(context);

        mRecyclerView.setAdapter(adapter);
        // The cast requires the RecyclerView's parent in layout_pop_list to be a LinearLayout; the
        // width of 150 is in raw pixels and is written into the existing params object.
        LinearLayout.LayoutParams  params = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        params.width = 150;
        adapter.setOnItemClickListener(new PopupListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (selectListener != null){
                    selectListener.onSelect(pos);
                }
            }
        });
        setContentView(view);
    }

    /**
     * 计算规格值
     */
    public int toMeasureSpec(int dimension) {
        // WRAP_CONTENT becomes AT_MOST with the size bits of -2, a very large value, so the
        // content is barely bounded; any other value, such as 200, becomes EXACTLY 200.
        if (dimension == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(dimension), View.MeasureSpec.AT_MOST);
        } else {
            return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(dimension), View.MeasureSpec.EXACTLY);
        }
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnSelectListener {
        /**
         * on select pos
         *
         * @param pos pos starts with 0
         */
        void onSelect(int pos);
    }
}
