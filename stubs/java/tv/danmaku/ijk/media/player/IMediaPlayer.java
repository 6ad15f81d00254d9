// Stand-in for ijkplayer (tv.danmaku.ijk.media.player, not served here): the player interface the app's video view drives.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

/**
 * A subset of ijkplayer's IMediaPlayer, which also declares error, info and video-size callbacks.
 */
public interface IMediaPlayer {

    void setDataSource(Context context, Uri uri);

    void setDisplay(SurfaceHolder holder);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void seekTo(long msec);

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    void release();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}
