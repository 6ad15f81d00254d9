/*
 * Builds the control layer from a layout and wires its buttons to two objects: the IjkVideoView
 * given through setMediaPlayer, and the VideoPlayerView that handles full screen and definition. A
 * task that reposts itself refreshes the time labels, seek bar and play icon once a second while
 * playback runs. The lock flag, bar visibility, seek dragging and a user-pause flag are kept here
 * and limit what taps and refreshes may change. Picking a video or a definition only updates
 * labels and reports to the listener or to playerView; this class loads nothing itself.
 */
package com.lornevel.student.module.main.widgets.ijk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.VideoReplayBean;
import com.lornevel.student.module.main.widgets.ijk.media.IjkVideoView;
import com.lornevel.stulibrary.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The play controls laid over IjkVideoView: play/pause, position and seek bar, definition, video
 * list, full screen and lock. A tap on the picture shows or hides the bars; while locked only the
 * lock button shows.
 */
public class VideoMediaController extends FrameLayout {

    /**
     * Period in milliseconds between runs of progressTask.
     */
    private static final int PROGRESS_INTERVAL = 1000;

    public interface OnItemSelectListener {
        void onItemSelected(int position, VideoReplayBean.VideoListBean videoListBean);
    }

    private final VideoPlayerView playerView;
    private IjkVideoView player;
    private final View topBar;
    private final View bottomBar;
    private final TextView titleView;
    private final ImageView playButton;
    private final TextView currentView;
    private final TextView totalView;
    private final PlayerSeekbar seekbar;
    private final TextView ratioView;
    private final TextView listView;
    private final ImageView fullScreenButton;
    private final ImageView lockButton;

    private boolean locked = false;
    /**
     * Whether the bars are meant to be visible. showBars and setFullScreenButtonShow both read it,
     * so a rotation keeps bars hidden if they were hidden.
     */
    private boolean barsShown = true;
    /**
     * True while the seek thumb is held, so updateProgress does not move the bar under the finger.
     */
    private boolean dragging = false;
    /**
     * Set by a user pause. While it is true, updateProgress leaves the icon on "play" instead of
     * following isPlaying.
     */
    private boolean pausedByUser = false;
    /**
     * Definition values used for cycling; setRatios replaces this with a copy.
     */
    private List<Integer> ratios = new ArrayList<>();
    private List<VideoReplayBean.VideoListBean> videoList = new ArrayList<>();
    private int selectedPosition = 0;
    private OnItemSelectListener onItemSelectListener;

    /**
     * Runs on this view's handler. start() and onPlayStarted remove any pending copy before
     * posting, so only one chain of runs exists at a time.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Ticks only while the player plays or is still getting ready; start() restarts it.
            if (player != null && (player.isPlaying() || player.getmCurrentState() == 1)) {
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public VideoMediaController(Context context, VideoPlayerView playerView) {
        super(context);
        this.playerView = playerView;
        // Inflating with attachToRoot true places the layout's views inside this FrameLayout, so
        // the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.layout_video_media_controller, this, true);
        topBar = findViewById(R.id.ll_controller_top);
        bottomBar = findViewById(R.id.ll_controller_bottom);
        titleView = (TextView) findViewById(R.id.tv_controller_title);
        playButton = (ImageView) findViewById(R.id.img_controller_play);
        currentView = (TextView) findViewById(R.id.tv_controller_current);
        totalView = (TextView) findViewById(R.id.tv_controller_total);
        seekbar = (PlayerSeekbar) findViewById(R.id.seekbar_controller);
        ratioView = (TextView) findViewById(R.id.tv_controller_ratio);
        listView = (TextView) findViewById(R.id.tv_controller_list);
        fullScreenButton = (ImageView) findViewById(R.id.img_controller_fullscreen);
        lockButton = (ImageView) findViewById(R.id.img_controller_lock);

        // A tap on the controller's own area toggles the bars. It is ignored while locked; only
        // the lock button can bring the bars back then.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!locked) {
                    showBars(!barsShown);
                }
            }
        });
        // Back only leaves full screen.
        findViewById(R.id.img_controller_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFullScreen();
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    return;
                }
                // A start from the button goes through onPlayStarted, which clears the pause flag
                // and restarts the refresh chain.
                if (player.isPlaying()) {
                    pause();
                } else {
                    player.start();
                    onPlayStarted();
                }
            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out the setProgress calls made by updateProgress. Progress is
                // in seconds: at 75 the label shows 75000 ms and the player seeks to 75000 ms.
                if (fromUser && player != null) {
                    currentView.setText(TimeUtil.formatPlayTime(progress * 1000L));
                    player.seekTo(progress * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dragging = false;
            }
        });
        ratioView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ratios.size() > 1) {
                    // Moves to the entry after the current ratio and wraps around. With ratios [1,
                    // 2, 3] and current 3, index (2 + 1) % 3 = 0 picks 1. If the current ratio is
                    // not in the list, indexOf gives -1 and the first entry is picked.
                    int next = ratios.get((ratios.indexOf(playerView.getRatio()) + 1) % ratios.size());
                    playerView.setRatio(next);
                    ratioView.setText("清晰度" + next);
                }
            }
        });
        listView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showVideoList(v);
            }
        });
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle follows playerView's state, not the icon.
                if (playerView.isFullScreen()) {
                    exitFullScreen();
                } else {
                    enterFullScreen();
                }
            }
        });
        lockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setLockStatus(!locked);
            }
        });
        // Both buttons stay hidden until setRatios or setVideoList finds more than one entry. The
        // controller starts in the portrait layout, which has no top bar.
        ratioView.setVisibility(GONE);
        listView.setVisibility(GONE);
        setFullScreenButtonShow(Configuration.ORIENTATION_PORTRAIT);
    }

    public void setMediaPlayer(IjkVideoView player) {
        this.player = player;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    /**
     * Locking hides both bars and unlocking shows them, while the lock icon shows the new state.
     */
    public void setLockStatus(boolean isLocked) {
        locked = isLocked;
        lockButton.setImageResource(isLocked ? R.drawable.player_locked : R.drawable.player_unlocked);
        showBars(!isLocked);
    }

    public boolean getLockStatus() {
        return locked;
    }

    public void setCourseTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 0 hides the title; any other value shows it.
     */
    public void setCourseTitleShow(int show) {
        titleView.setVisibility(show == 0 ? GONE : VISIBLE);
    }

    /**
     * Called as playback is (re)started: the bars show and the position starts ticking.
     */
    public void start() {
        // Unlike onPlayStarted, this neither clears pausedByUser nor sets the icon. updateProgress
        // sets the icon only if the user had not paused.
        removeCallbacks(progressTask);
        post(progressTask);
        if (!locked) {
            showBars(true);
        }
    }

    /**
     * Called after this class starts the player, from the play button or replay. It clears the
     * user-pause flag so updateProgress follows isPlaying again.
     */
    public void onPlayStarted() {
        pausedByUser = false;
        updatePlayButton(true);
        removeCallbacks(progressTask);
        post(progressTask);
    }

    /**
     * Pauses the player if one is set, and in every case marks the pause as the user's and shows
     * the play icon. The refresh chain then ends at its next tick, because isPlaying is false and
     * the state is not 1.
     */
    public void pause() {
        if (player != null) {
            player.pause();
        }
        pausedByUser = true;
        updatePlayButton(false);
    }

    /**
     * Remembers that the user had paused, so the button still shows "play" once the view comes
     * back.
     */
    public void savePauseState() {
        pausedByUser = true;
        updatePlayButton(false);
    }

    /**
     * Seeks before starting. If the player is not yet prepared, IjkVideoView keeps both requests
     * and applies them once it is prepared.
     */
    public void replay() {
        if (player != null) {
            player.seekTo(0);
            player.start();
            onPlayStarted();
        }
    }

    /**
     * Landscape is requested only when the context is an Activity. playerView switches its layout
     * either way.
     */
    public void enterFullScreen() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        playerView.enterFullScreen();
        playerView.setScreenState(true);
        setFullScreenButtonShow(Configuration.ORIENTATION_LANDSCAPE);
    }

    public void exitFullScreen() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        playerView.exitFullScreen();
        playerView.setScreenState(false);
        setFullScreenButtonShow(Configuration.ORIENTATION_PORTRAIT);
    }

    public void setFullScreenButtonShow(int orientation) {
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        fullScreenButton.setImageResource(landscape ? R.drawable.player_exit_fullscreen : R.drawable.player_fullscreen);
        // The top bar shows only in landscape, and only if the bars are meant to be shown.
        topBar.setVisibility(landscape && barsShown ? VISIBLE : GONE);
    }

    public void setPlayerHeight(int height) {
        // Does nothing until this view has layout params, which a view gets once it is added to a
        // parent.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    /**
     * The definition button shows only when there is more than one to choose from.
     */
    public void setRatios(List<Integer> ratios) {
        // Copies the list, so later changes by the caller do not affect cycling; null becomes
        // empty.
        this.ratios = ratios == null ? new ArrayList<Integer>() : new ArrayList<>(ratios);
        ratioView.setVisibility(this.ratios.size() > 1 ? VISIBLE : GONE);
        ratioView.setText("清晰度" + playerView.getRatio());
    }

    /**
     * The list button shows only when there is more than one video.
     */
    public void setVideoList(List<VideoReplayBean.VideoListBean> videoList, int position) {
        // Copies the list, so the menu and the indexes passed to the listener use this snapshot.
        this.videoList = videoList == null ? new ArrayList<VideoReplayBean.VideoListBean>() : new ArrayList<>(videoList);
        listView.setVisibility(this.videoList.size() > 1 ? VISIBLE : GONE);
        setSelectedPosition(position);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // position is 0-based and the label shows it 1-based, so 0 reads "选集 1".
        listView.setText("选集 " + (position + 1));
    }

    private void showVideoList(View anchor) {
        PopupMenu menu = new PopupMenu(getContext(), anchor);
        for (int i = 0; i < videoList.size(); i++) {
            // Both the item id and the order are the list index, which onMenuItemClick reads back.
            // Only the current selection is checked.
            menu.getMenu().add(Menu.NONE, i, i, "第" + (i + 1) + "段").setCheckable(true).setChecked(i == selectedPosition);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The label and selectedPosition are updated before the listener is notified.
                int position = item.getItemId();
                setSelectedPosition(position);
                if (onItemSelectListener != null) {
                    onItemSelectListener.onItemSelected(position, videoList.get(position));
                }
                return true;
            }
        });
        menu.show();
    }

    private void showBars(boolean show) {
        barsShown = show;
        bottomBar.setVisibility(show ? VISIBLE : GONE);
        // The top bar needs shown bars and full screen; the bottom bar needs only shown bars.
        topBar.setVisibility(show && playerView.isFullScreen() ? VISIBLE : GONE);
    }

    private void updatePlayButton(boolean playing) {
        playButton.setImageResource(playing ? R.drawable.player_pause : R.drawable.player_play);
    }

    private void updateProgress() {
        // Skipped while dragging, so the thumb and the label set by onProgressChanged are not
        // overwritten.
        if (player == null || dragging) {
            return;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        currentView.setText(TimeUtil.formatPlayTime(position));
        // getDuration returns -1 until the player is prepared, so the total label and the bar wait
        // for a positive value. Bar units are whole seconds: a duration of 125400 ms gives max
        // 125, and a position of 61900 ms gives 61.
        if (duration > 0) {
            totalView.setText(TimeUtil.formatPlayTime(duration));
            seekbar.setMaxProgress(duration / 1000);
            seekbar.setProgress(position / 1000);
        }
        if (!pausedByUser) {
            updatePlayButton(player.isPlaying());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the refresh chain so it does not keep posting after the view leaves the window.
        removeCallbacks(progressTask);
        super.onDetachedFromWindow();
    }
}
