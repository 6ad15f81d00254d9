/*
 * A ViewHolder subclass that passes its constructor arguments to the parent and declares a
 * TeacherAdapter field it never assigns.
 */
package com.lornevel.student.module.main.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.common.adapter.ViewHolder;

public class ItemHolder extends ViewHolder {
    TeacherAdapter teacherAdapter;

    protected ItemHolder(Context context, ViewGroup itemView, int viewType, int layoutId) {
        super(context, itemView, viewType, layoutId);

    }


}
