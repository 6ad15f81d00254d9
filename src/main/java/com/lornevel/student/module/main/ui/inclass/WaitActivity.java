/*
 * Shows a static waiting screen by setting the activity_wait layout after the base class's
 * onCreate.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.base.BaseActivity;

public class WaitActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait);
    }
}
