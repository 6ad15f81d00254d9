// Stand-in for the Tencent SuperPlayer view (com.tencent.liteav.demo.play, not served here): keeps the model, position, rate and callbacks; the host reports begin, progress and end as the real player would.
package com.tencent.liteav.demo.play;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.liteav.demo.play.bean.TCPlayKeyFrameDescInfo;
import com.tencent.liteav.demo.play.utils.TCTimeUtil;

import java.util.List;

/**
 * Draws no video. A title bar (back, title) and a control bar (play/pause, seek bar, time, speed,
 * episodes, eye mode) call the callbacks the way the real controls do. Positions are in
 * milliseconds except seekTo, which takes seconds.
 */
public class SuperPlayerView extends FrameLayout {

    public static final int PLAYMODE_WINDOW = 1;
    public static final int PLAYMODE_FULLSCREEN = 2;
    public static final int PLAYMODE_FLOAT = 3;

    /**
     * This stub has no full-screen or float controls, so it never calls onStartFullScreenPlay,
     * onStopFullScreenPlay, onClickFloatCloseBtn or onStartFloatWindowPlay, which the real view
     * calls from those controls.
     */
    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();

        void onVideoPlayBegin(long duration);

        void onVideoPlayEnd();

        void onPlayPause();

        void onPlayResume();

        void onProgress(int progress);

        void onEyesModeClick(View view);

        void onSelSpeed(View view);

        void onSelPosition(View view);
    }

    /** The full-screen control bar; the app sets the eye-mode icon on it. */
    public static class FullScreenController {
        public ImageView imgEyesView;
    }

    public FullScreenController mControllerFullScreen;

    private OnSuperPlayerViewCallback callback;
    private SuperPlayerModel model;
    private List<TCPlayKeyFrameDescInfo> keyFrames;
    private int playMode = PLAYMODE_WINDOW;
    private int rate;
    private long duration;
    private int position;
    private boolean playing;
    private boolean pausedByHost;
    private boolean optionVisible;
    private boolean chatShown;
    private boolean progressShown = true;

    private TextView titleText;
    private TextView playText;
    private SeekBar seekBar;
    private TextView hintText;
    private TextView timeText;

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        initControls(context);
    }

    private void initControls(Context context) {
        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        ImageView back = new ImageView(context);
        back.setImageResource(android.R.drawable.ic_media_previous);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClickSmallReturnBtn();
                }
            }
        });
        top.addView(back);
        titleText = newText(context, "");
        top.addView(titleText);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        playText = newText(context, "暂停");
        playText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model == null) {
                    return;
                }
                playing = !playing;
                playText.setText(playing ? "暂停" : "播放");
                if (callback != null) {
                    if (playing) {
                        callback.onPlayResume();
                    } else {
                        callback.onPlayPause();
                    }
                }
            }
        });
        bottom.addView(playText);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seekTo(bar.getProgress());
            }
        });
        bottom.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        hintText = newText(context, "");
        hintText.setVisibility(GONE);
        bottom.addView(hintText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        timeText = newText(context, TCTimeUtil.formattedTime(0));
        bottom.addView(timeText);
        TextView speedText = newText(context, "倍速");
        speedText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSelSpeed(v);
                }
            }
        });
        bottom.addView(speedText);
        TextView episodeText = newText(context, "选集");
        episodeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSelPosition(v);
                }
            }
        });
        bottom.addView(episodeText);
        mControllerFullScreen = new FullScreenController();
        mControllerFullScreen.imgEyesView = new ImageView(context);
        mControllerFullScreen.imgEyesView.setImageResource(android.R.drawable.ic_menu_view);
        mControllerFullScreen.imgEyesView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onEyesModeClick(v);
                }
            }
        });
        bottom.addView(mControllerFullScreen.imgEyesView);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static TextView newText(Context context, String text) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setPadding(12, 12, 12, 12);
        view.setText(text);
        return view;
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts a new video from its beginning; begin, progress and end come later from the host.
     */
    public void playWithModel(SuperPlayerModel model, Object config) {
        this.model = model;
        position = 0;
        duration = 0;
        playing = true;
        titleText.setText(model.title);
        playText.setText("暂停");
        seekBar.setProgress(0);
        timeText.setText(TCTimeUtil.formattedTime(0));
    }

    /**
     * Seconds from the start of the video.
     */
    public void seekTo(int second) {
        position = second * 1000;
        seekBar.setProgress(second);
        timeText.setText(TCTimeUtil.formattedTime(second));
    }

    public void setKeyFrameDescInfo(List<TCPlayKeyFrameDescInfo> infoList) {
        keyFrames = infoList;
    }

    /**
     * The answer sheet is over the video while true.
     */
    public void setOptionVisible(boolean visible) {
        optionVisible = visible;
    }

    public void showChatLayout() {
        chatShown = true;
    }

    /**
     * Hidden, the seek bar gives way to the hint, and the user cannot jump.
     */
    public void showOrHideProgress(boolean show, String hint) {
        progressShown = show;
        seekBar.setVisibility(show ? VISIBLE : GONE);
        hintText.setText(hint);
        hintText.setVisibility(show ? GONE : VISIBLE);
    }

    public void updateRate(int rate) {
        this.rate = rate;
    }

    public int getPlayMode() {
        // Always PLAYMODE_WINDOW here, as nothing in this stub changes playMode; the real view
        // reports full-screen or float mode once it switches.
        return playMode;
    }

    public void resetPlayer() {
        model = null;
        keyFrames = null;
        position = 0;
        duration = 0;
        playing = false;
    }

    public void onResume() {
        // Only flags change here; the real view also resumes its video player.
        if (pausedByHost) {
            pausedByHost = false;
            playing = true;
        }
    }

    public void onPause() {
        // Only flags change here; the real view also pauses its video player.
        if (playing) {
            pausedByHost = true;
            playing = false;
        }
    }

    public void release() {
        // Only clears the flags; the real view also stops its player and frees the player's
        // resources.
        playing = false;
        pausedByHost = false;
    }

    /************************* reports from the host, as the real player makes them *************************/

    /**
     * The stream is open and playing; duration in milliseconds.
     */
    public void reportPlayBegin(long duration) {
        this.duration = duration;
        playing = true;
        seekBar.setMax((int) (duration / 1000));
        if (callback != null) {
            callback.onVideoPlayBegin(duration);
        }
    }

    /**
     * Playback has reached this position, in milliseconds.
     */
    public void reportProgress(int progress) {
        position = progress;
        seekBar.setProgress(progress / 1000);
        timeText.setText(TCTimeUtil.formattedTime(progress / 1000));
        if (callback != null) {
            callback.onProgress(progress);
        }
    }

    /**
     * Playback has reached the end of the video.
     */
    public void reportPlayEnd() {
        playing = false;
        position = (int) duration;
        if (callback != null) {
            callback.onVideoPlayEnd();
        }
    }

    public SuperPlayerModel getModel() {
        return model;
    }

    public List<TCPlayKeyFrameDescInfo> getKeyFrameDescInfo() {
        return keyFrames;
    }

    /**
     * Milliseconds from the start of the video.
     */
    public int getCurrentPosition() {
        return position;
    }

    public int getRate() {
        return rate;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isOptionVisible() {
        return optionVisible;
    }

    public boolean isChatLayoutShown() {
        return chatShown;
    }

    public boolean isProgressShown() {
        return progressShown;
    }
}
