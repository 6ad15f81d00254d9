/*
 * Confirms that a work was submitted. The title and message come from the name of the work type,
 * and the list view closes the screen. The screen also drives a shared congratulation queue: each
 * onStart hands this screen's popup to the queue and asks for the next item, and a congratulation
 * event asks again only while the screen is resumed.
 */
package com.lornevel.student.module.main.ui.result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.event.CongratulationEvent;
import com.lornevel.student.module.main.ui.inclass.CongratulationPopup;
import com.lornevel.student.module.main.ui.inclass.CongratulationQueue;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.utils.TopicUrlUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubmitFinishActivity extends BarActivity {

    private CongratulationPopup inClassHelper;

    public static void start(Context context, int workType) {
        Intent intent = new Intent(context, SubmitFinishActivity.class);
        intent.putExtra("workType", workType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_finish);

        int workType = 0;
        // A missing intent or extra leaves workType at 0.
        if (getIntent() != null) workType = getIntent().getIntExtra("workType", 0);

        TextView tv_msg = (TextView) findViewById(R.id.tv_msg);
        TextView tv_list = (TextView) findViewById(R.id.tv_list);
        tv_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String title = TopicUrlUtils.getTopicTypeName(workType);
        setTitleText(title);
        tv_msg.setText(title + getString(R.string.submit_success));

        // The popup uses titleView from the base class and is created once here; every onStart
        // hands this same instance to the queue.
        inClassHelper = new CongratulationPopup(this, titleView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CongratulationQueue.getInstance().show(inClassHelper);
        CongratulationQueue.getInstance().showNext();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCongratulation(CongratulationEvent event) {
        // Events that arrive while the screen is not resumed do nothing here. The queue is asked
        // again for its next item at the next onStart.
        if (isResumed) {
            CongratulationQueue.getInstance().showNext();
        }
    }

}
