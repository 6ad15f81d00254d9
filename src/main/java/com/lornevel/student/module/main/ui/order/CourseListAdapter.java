package com.lornevel.student.module.main.ui.order;

import android.content.Context;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.OrderDetailBean;

import java.util.ArrayList;

/**
 * 课程列表
 * <p>
 * 已弃用
 */
@Deprecated
public class CourseListAdapter extends com.f.a.d<OrderDetailBean.CoursesBean> {

    private static final String TAG = "OrderDetailAdapter";

    /**
     * Each course is bound to the item_change_record layout. The bind method below leaves rows as
     * inflated.
     */
    public CourseListAdapter(Context context, ArrayList<OrderDetailBean.CoursesBean> list) {
        super(context, R.layout.item_change_record, list);
    }

    @Override
    protected void a(com.f.a.a_2 holder, OrderDetailBean.CoursesBean bean) {
    }
}
