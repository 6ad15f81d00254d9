/*
 * Shows a fixed summary screen inflated from a layout, titled 脑图总结, whose only action is a button
 * that closes it. start launches it from any context.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.utils.CommonUtils;

public class CardSumupActivity extends BarActivity {

    private TextView firstTextView;
    private Button knowButton;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_cardsunup);
        firstTextView = (TextView) findViewById(R.id.tv_cardsumup_first);
        // The first text view gets a bold stroke of width 1.5 from CommonUtils before the rest of
        // the views are set up.
        CommonUtils.setBoldStroke(firstTextView, 1.5f);
        initViews();
    }

    private void initViews() {
        // titleView belongs to BarActivity, and initViews runs after setContentView so the
        // layout's button can be found.
        titleView.setText("脑图总结");
        knowButton = (Button) findViewById(R.id.btn_cardsumup_know);
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to the screen that launched this one and passes no result
                // back.
                CardSumupActivity.this.finish();
            }
        });
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, CardSumupActivity.class));
    }
}
