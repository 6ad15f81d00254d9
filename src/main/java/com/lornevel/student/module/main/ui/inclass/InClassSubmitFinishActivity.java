/*
 * Shows a confirmation screen after a submission: an animated waiting image, a title taken from
 * workType, and a message chosen from workType and viewStatus. start packs the three values into
 * the Intent, and onCreate reads them back, using 0, 0 and false when they are absent. Each time
 * the screen pauses it posts a FlagEvent.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.event.FlagEvent;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.utils.TopicUrlUtils;

import org.greenrobot.eventbus.EventBus;

public class InClassSubmitFinishActivity extends BarActivity {

    /**
     * isAfterClassList controls whether the list link at the bottom of the screen is shown.
     */
    public static void start(Context context, int workType,int viewStatus,boolean isAfterClassList) {
        Intent intent = new Intent(context, InClassSubmitFinishActivity.class);
        intent.putExtra("workType", workType);
        intent.putExtra("viewStatus", viewStatus);
        intent.putExtra("isAfterClassList", isAfterClassList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inclass_submit_finish);
        int workType = 0, viewStatus = 0;
        boolean isAfterClassList = false;
        // With no Intent, the screen uses workType 0 and viewStatus 0, which give the default
        // message and whatever title getTopicTypeName returns for 0.
        if (getIntent() != null) {
            workType = getIntent().getIntExtra("workType", 0);
            viewStatus = getIntent().getIntExtra("viewStatus", 0);
            isAfterClassList = getIntent().getBooleanExtra("isAfterClassList", false);
        }
        TextView tvMsg = findViewById(R.id.tv_msg);
        TextView tvList = findViewById(R.id.tv_list);
        tvList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleText(TopicUrlUtils.getTopicTypeName(workType));

        final SimpleDraweeView simpleDraweeView = findViewById(R.id.simpleDraweeView);
        // A res: URI whose path is the drawable id lets Fresco load the local resource, and
        // autoplay then animates it.
        Uri uri = new Uri.Builder().scheme("res")
                .path(String.valueOf(R.drawable.wait))
                .build();

        DraweeController imageController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(uri)
                .build();
        simpleDraweeView.setController(imageController);
        String msg = "已经提交，请等待老师公布答案！";
        // Only workType 4 changes the message: viewStatus 2 tells students to check grading at
        // home, and 1 tells them to wait for the teacher's grading. Any other combination, such as
        // 4 with 0, keeps the default wait-for-answers text.
        if (workType == 4) {
            if (viewStatus == 2) {
                msg = "闯关夺分提交成功，\n请同学们回家后查看批改结果！";
            } else if (viewStatus == 1) {
                msg = "闯关夺分提交成功，\n请耐心等待老师批改！";
            }
        }
        tvMsg.setText(msg);
        if (isAfterClassList) {
            tvList.setVisibility(View.VISIBLE);
        } else {
            tvList.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This fires on every pause, including when finish is called from the list link, so
        // subscribers hear about it whenever the screen is left.
        EventBus.getDefault().post(new FlagEvent());
    }
}
