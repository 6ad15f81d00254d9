/*
 * Shows an AI practice screen: BarActivity supplies the title bar, whose text is set here, over
 * the activity_aipractice layout. start launches it from any Context with a plain explicit intent.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.base.BarActivity;

public class EmptyAIActivity extends BarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aipractice);
        titleView.setText("AI练习");
    }

    public static void start(Context context){
        Intent intent = new Intent(context,EmptyAIActivity.class);
        context.startActivity(intent);
    }
}
