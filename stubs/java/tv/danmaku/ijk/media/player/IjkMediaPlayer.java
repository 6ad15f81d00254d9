// Stand-in for ijkplayer (tv.danmaku.ijk.media.player, not served here): keeps the source, the position and the callbacks; decodes nothing.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

/**
 * The position runs on the clock while playing. The duration stays 0 (unknown), as a stream does
 * before its header is read.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Uri dataSource;
    private SurfaceHolder display;
    private boolean prepared;
    private boolean playing;
    private long position;
    private long startedAt;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;

    @Override
    public void setDataSource(Context context, Uri uri) {
        dataSource = uri;
        prepared = false;
        playing = false;
        position = 0;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    @Override
    public void prepareAsync() {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dataSource == null) {
                    return;
                }
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void start() {
        if (prepared && !playing) {
            playing = true;
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
        }
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public void seekTo(long msec) {
        position = Math.max(0, msec);
        startedAt = SystemClock.elapsedRealtime();
    }

    @Override
    public long getCurrentPosition() {
        return playing ? position + SystemClock.elapsedRealtime() - startedAt : position;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /**
     * Host side: ends playback as the real player does at the end of the stream, and reports it.
     */
    public void deliverCompletion() {
        pause();
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        prepared = false;
        dataSource = null;
        onPreparedListener = null;
        onCompletionListener = null;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }
}
