/*
 * Shows a lesson video above a summary of its exercise (topic count and accuracy) and a button
 * that starts the exercise. start passes the video URL, seqId and workId as extras, and onCreate
 * reads them before initViews builds the player or the empty view. Each onResume fetches the
 * exercise again, so the summary and button refresh after returning from ExerciseWebActivity.
 * finish is overridden, so in one orientation a back tap only hides the player controls.
 */
package com.lornevel.student.module.main.ui.result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.ExerciseModel;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.widgets.ijk.VideoPlayerView;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.library.util.ScreenUtil;
import com.zhy.autolayout.AutoLinearLayout;

@Deprecated
public class BeforeClassActivity extends BaseActivity implements View.OnClickListener {

    protected VideoPlayerView videoPlayerView;
    private String videoUrl;
    private String seqId;
    private String workId;
    protected TextView topicCountView;
    protected TextView accuracyView;
    protected TextView answerButton;
    protected AutoLinearLayout noVideoView;
    protected ImageView backImageView;

    /**
     * These four are set only by a successful load with validTime true. Until then topicCount,
     * status and workType are 0 and accuracy is null, so an early tap passes workType 0.
     */
    private int topicCount;
    private String accuracy;
    private int status;
    private int workType;

    public static void start(Context context, String url, String seqId, String workId) {
        Intent intent = new Intent(context, BeforeClassActivity.class);
        intent.putExtra("videoUrl", url);
        intent.putExtra("seqId", seqId);
        intent.putExtra("workId", workId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_before_class);
        videoUrl = getIntent().getStringExtra("videoUrl");
        seqId = getIntent().getStringExtra("seqId");
        workId = getIntent().getStringExtra("workId");
        initViews();
    }

    private void initViews() {
        noVideoView = (AutoLinearLayout) findViewById(R.id.novideo_view);
        videoPlayerView = (VideoPlayerView) findViewById(R.id.videoPlayerView);
        answerButton = (TextView) findViewById(R.id.anwserBtn);
        answerButton.setOnClickListener(this);
        topicCountView = (TextView) findViewById(R.id.topicNumView);
        accuracyView = (TextView) findViewById(R.id.accuracyView);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        backImageView.setOnClickListener(this);
        videoPlayerView.setOutView(backImageView);
        if (!TextUtils.isEmpty(videoUrl)) {
            videoPlayerView.setVisibility(View.VISIBLE);
            noVideoView.setVisibility(View.GONE);
            videoPlayerView.setVideoUrl(videoUrl, false);
        } else {
            noVideoView.setVisibility(View.VISIBLE);
            videoPlayerView.setVisibility(View.GONE);
            // With no video, the empty view is shown and the back icon is switched to its dark
            // drawable.
            backImageView.setImageResource(R.drawable.back_dark);
        }
    }

    private void updateViews() {
        // The dash appears only when status is 1 and accuracy is empty. For example, status 1 with
        // "" shows "-", status 2 with "" shows empty text, and status 1 with "80%" shows "80%".
        if (TextUtils.isEmpty(accuracy) && status == 1) {
            accuracyView.setText("-");
        } else {
            accuracyView.setText(accuracy);
        }
        topicCountView.setText(String.valueOf(topicCount));
        // Status 1 labels the button as start answering; any other status labels it as view
        // analysis. Both labels open the same ExerciseWebActivity.
        if (status == 1) {
            answerButton.setText("开始答题");
        } else {
            answerButton.setText("查看解析");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayerView.onResume();
        // Reloading here runs on first show and on every return to the screen, and each call shows
        // a loading indicator.
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayerView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoPlayerView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.anwserBtn) {
            // Uses the workType from the latest successful load, or 0 if none has succeeded yet.
            ExerciseWebActivity.start(this, workId, seqId, workType);
        } else if (v.getId() == R.id.backImageView) {
            finish();
        }
    }

    @Override
    public void finish() {
        // When ScreenUtil reports orientation 0, both the back button and any other finish() call
        // only hide the player controller. The activity closes only in the other orientation.
        if (ScreenUtil.getOrientation(this) == 0) {
            videoPlayerView.hideController();
        } else {
            super.finish();
        }
    }

    private void loadData() {
        showLoading();
        StudentWorkRequest.getInstance().fetchExercise(seqId, workId, new ResultCallback<ExerciseModel>() {
            @Override
            public void onSuccess(ExerciseModel model) {
                dismissLoading();
                // A response with validTime false dismisses the loading indicator but leaves the
                // fields and views as they were.
                if (model.validTime) {
                    workType = model.workType;
                    topicCount = model.topicCount;
                    accuracy = model.accuracy;
                    status = model.status;
                    updateViews();
                }
            }

            @Override
            public void onFailure(String msg) {
                // On failure the server message is shown as a toast, and the previous values stay
                // on screen.
                dismissLoading();
                showToast(msg);
            }
        });
    }

}
