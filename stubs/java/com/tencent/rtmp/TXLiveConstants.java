// Stand-in for Tencent LiteAV (com.tencent.rtmp, not served here): player constants.
package com.tencent.rtmp;

public class TXLiveConstants {
    /** The picture keeps its aspect ratio inside the view. */
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;
}
