/*
 * Plays one video in its own screen, using the URL passed in the "classVideoUrl" extra that start
 * puts on the intent. onCreate reads that URL, hands the back button to the player, and then
 * either starts playback or shows the empty view with an error toast. The resume, pause and
 * destroy callbacks are passed on to the player so that playback follows the activity's lifecycle.
 */
package com.lornevel.student.module.main.ui.answer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.widgets.ijk.VideoPlayerView;
import com.lornevel.stulibrary.base.BaseActivity;

public class VideoActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("classVideoUrl", url);
        context.startActivity(intent);
    }

    private String videoUrl;
    protected LinearLayout noVideoView;
    protected VideoPlayerView videoPlayerView;
    protected ImageView backImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole time this activity's window is showing, so a long
        // video is not cut off by the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video);

        Intent intent = getIntent();
        // If there is no intent, videoUrl stays null, and the isEmpty check below sends the screen
        // to the no-video branch.
        if (intent != null) {
            videoUrl = intent.getStringExtra("classVideoUrl");
        }

        noVideoView = (LinearLayout) findViewById(R.id.novideo_view);
        videoPlayerView = (VideoPlayerView) findViewById(R.id.videoPlayerView);

        backImageView = (ImageView) findViewById(R.id.backImageView);
        backImageView.setOnClickListener(this);

        videoPlayerView.setOutView(backImageView);
        videoPlayerView.setLockStatus(false);

        if (!TextUtils.isEmpty(videoUrl)) {
            videoPlayerView.setVisibility(View.VISIBLE);
            noVideoView.setVisibility(View.GONE);
            // This screen passes true as the second argument, while BeforeClassActivity passes
            // false for the same call.
            videoPlayerView.setVideoUrl(videoUrl,true);
        } else {
            // A null or empty URL hides the player and shows the empty-state view along with a
            // toast about a bad video address.
            noVideoView.setVisibility(View.VISIBLE);
            videoPlayerView.setVisibility(View.GONE);
            showToast("视频地址出错");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs on every configuration change, such as rotation, without recreating the player.
        videoPlayerView.hideStartButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayerView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayerView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released after the base teardown, and only once per activity instance.
        videoPlayerView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backImageView){
            finish();
        }
    }
}
