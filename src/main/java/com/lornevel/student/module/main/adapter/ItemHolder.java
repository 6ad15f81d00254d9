package com.lornevel.student.module.main.adapter;

import android.content.Context;
import android.view.ViewGroup;

public class ItemHolder extends com.f.a.a_2 {
    TeacherAdapter teacherAdapter;

    protected ItemHolder(Context context, ViewGroup itemView, int viewType, int layoutId) {
        super(context, itemView, viewType, layoutId);

    }


}
