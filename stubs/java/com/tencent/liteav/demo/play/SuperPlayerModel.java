// Stand-in for the Tencent SuperPlayer (com.tencent.liteav.demo.play, not served here): what to play.
package com.tencent.liteav.demo.play;

public class SuperPlayerModel {
    public String url;
    public String title;
}
