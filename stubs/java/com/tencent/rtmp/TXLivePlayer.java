// Stand-in for Tencent LiteAV (com.tencent.rtmp, not served here): a live player that keeps the stream URL, its view and settings, and draws nothing.
package com.tencent.rtmp;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    private TXCloudVideoView playerView;
    private int renderMode;
    private TXLivePlayConfig config = new TXLivePlayConfig();
    private String playUrl;
    private boolean playing;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    /**
     * Returns 0 when playing starts, -1 for an empty URL.
     */
    public int startPlay(String url, int type) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        playUrl = url;
        playing = true;
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
