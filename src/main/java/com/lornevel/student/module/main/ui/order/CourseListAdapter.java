/*
 * Adapts the course entries of an order detail to rows built from the item_change_record layout
 * through CommonAdapter. convert sets nothing, so each row keeps that layout's own content.
 */
package com.lornevel.student.module.main.ui.order;

import android.content.Context;

import com.common.adapter.CommonAdapter;
import com.common.adapter.ViewHolder;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.OrderDetailBean;

import java.util.ArrayList;

/**
 * 课程列表
 * <p>
 * 已弃用
 */
@Deprecated
public class CourseListAdapter extends CommonAdapter<OrderDetailBean.CoursesBean> {

    private static final String TAG = "OrderDetailAdapter";

    public CourseListAdapter(Context context, ArrayList<OrderDetailBean.CoursesBean> list) {
        super(context, R.layout.item_change_record, list);
    }

    @Override
    protected void convert(ViewHolder holder, OrderDetailBean.CoursesBean bean) {
    }
}
