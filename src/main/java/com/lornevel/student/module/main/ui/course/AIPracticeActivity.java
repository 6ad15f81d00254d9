/*
 * Shows a screen built from the activity_aipractice layout under the title "AI练习", and offers a
 * static helper that opens it from any Context.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.base.BarActivity;

public class AIPracticeActivity extends BarActivity {

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_aipractice );
        // titleView is inherited from BarActivity.
        titleView.setText( "AI练习" );

    }


    public static void start( Context context ) {
        // The Intent carries no extras, so the screen reads no input.
        context.startActivity( new Intent( context, AIPracticeActivity.class ) );
    }

}
