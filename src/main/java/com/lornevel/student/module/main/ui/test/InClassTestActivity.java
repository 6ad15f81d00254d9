/*
 * Opens a titled screen, asks the system to dismiss the keyguard, and shows a WaitFragment created
 * with four empty strings.
 */
package com.lornevel.student.module.main.ui.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.inclass.WaitFragment;
import com.lornevel.stulibrary.base.BarActivity;

public class InClassTestActivity extends BarActivity {

    public static void launch(Context context){
        Intent intent = new Intent(context, InClassTestActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_in_class);
        setTitleText("课中Pad题");
        // Asks the system to dismiss the keyguard while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        showWaitFragment();
    }

    void showWaitFragment(){
        // Using replace rather than add means repeated calls leave one WaitFragment in the
        // container, and commitAllowingStateLoss avoids the exception that commit throws after
        // state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, WaitFragment.newInstance("", "", "", ""), WaitFragment.class.getName())
                .commitAllowingStateLoss();
    }
}
