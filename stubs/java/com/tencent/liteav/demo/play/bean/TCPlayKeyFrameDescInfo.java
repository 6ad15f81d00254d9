// Stand-in for the Tencent SuperPlayer (com.tencent.liteav.demo.play, not served here): a marker on the progress bar.
package com.tencent.liteav.demo.play.bean;

public class TCPlayKeyFrameDescInfo {
    /** Text of the marker. */
    public String content;
    /** Start and end of the marker, in seconds. */
    public float time;
    public float endTime;
}
