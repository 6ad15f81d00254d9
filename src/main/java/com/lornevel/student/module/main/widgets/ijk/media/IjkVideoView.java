/*
 * Holds one IjkMediaPlayer at a time, created anew by openVideo for each URI. A SurfaceView is
 * added once as the lowest child, and its holder callbacks attach or detach the player's display.
 * mCurrentState records what the player has reached, while targetState records what callers last
 * asked for. start, pause and seekTo act on the player only once it is prepared; before that they
 * record the request, and the prepared listener applies it. The controller sits on top and reads
 * state, position and duration through the public getters.
 */
package com.lornevel.student.module.main.widgets.ijk.media;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lornevel.student.module.main.widgets.ijk.VideoMediaController;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A VideoView over an ijk player. The state numbers follow the player's life: -1 error, 0 idle,
 * 1 preparing, 2 prepared, 3 playing, 4 paused, 5 playback completed. A start or seek asked for
 * before the player is prepared is kept and applied once it is.
 */
public class IjkVideoView extends FrameLayout {

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private Uri uri;
    private IMediaPlayer mediaPlayer;
    private int mCurrentState = STATE_IDLE;
    /**
     * The state callers last asked for. onPrepared starts playback only if this is STATE_PLAYING.
     */
    private int targetState = STATE_IDLE;
    /**
     * Position in ms to seek to once prepared; 0 means there is no pending seek.
     */
    private long seekWhenPrepared;
    private VideoMediaController mediaController;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    public IjkVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * The controller is laid over the picture and drives this view.
     */
    public void setMediaController(VideoMediaController controller) {
        // Any previous controller is removed before the new one is added, so at most one sits over
        // the picture.
        if (mediaController != null) {
            removeView(mediaController);
        }
        mediaController = controller;
        // A view can have only one parent, and addView throws if the controller is still attached
        // elsewhere.
        if (controller.getParent() != null) {
            ((ViewGroup) controller.getParent()).removeView(controller);
        }
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller.setMediaPlayer(this);
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        // A new URI drops any seek still pending for the old one.
        seekWhenPrepared = 0;
        openVideo();
    }

    private void openVideo() {
        if (uri == null) {
            return;
        }
        // release(false) drops the old player but keeps targetState, so a start asked for before
        // this open still takes effect after prepare.
        release(false);
        mediaPlayer = new IjkMediaPlayer();
        // Created on the first open only and reused after that. Index 0 keeps it under the
        // controller.
        if (surfaceView == null) {
            surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    surfaceHolder = holder;
                    if (mediaPlayer != null) {
                        mediaPlayer.setDisplay(holder);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    surfaceHolder = null;
                    if (mediaPlayer != null) {
                        mediaPlayer.setDisplay(null);
                    }
                }
            });
            addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // If the surface already exists, its callback will not fire again, so the new player gets
        // the display here.
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mCurrentState = STATE_PREPARED;
                // mCurrentState is already prepared at this point, so seekTo reaches the player
                // instead of storing the seek again.
                if (seekWhenPrepared != 0) {
                    seekTo((int) seekWhenPrepared);
                }
                if (targetState == STATE_PLAYING) {
                    // This is this view's start(), which also moves mCurrentState to playing.
                    start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                mCurrentState = STATE_PLAYBACK_COMPLETED;
                targetState = STATE_PLAYBACK_COMPLETED;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
        } catch (RuntimeException e) {
            mCurrentState = STATE_ERROR;
            targetState = STATE_ERROR;
        }
    }

    /**
     * True from prepared onward, including paused and completed, as long as a player exists.
     */
    private boolean isInPlaybackState() {
        return mediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        // Recorded even when the player is not ready, so onPrepared can start it later.
        targetState = STATE_PLAYING;
    }

    public void pause() {
        // Only a playing player is actually paused. Otherwise only the target changes, which also
        // cancels a pending start.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            // Kept for onPrepared, and a later call before prepare replaces it. Seeking to 0
            // before prepare only clears any pending seek.
            seekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        // Returns -1 outside a playback state; VideoMediaController waits for a positive value.
        return isInPlaybackState() ? (int) mediaPlayer.getDuration() : -1;
    }

    public int getmCurrentState() {
        // Raw state number. The controller's refresh loop compares it with 1, the preparing state.
        return mCurrentState;
    }

    public void stopPlayback() {
        // Unlike release, this calls stop first and always clears targetState.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            mCurrentState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    /**
     * Frees the player. The state to reach is forgotten only when asked.
     */
    public void release(boolean clearTargetState) {
        // Without a player nothing happens, and targetState is kept as well.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
    }
}
