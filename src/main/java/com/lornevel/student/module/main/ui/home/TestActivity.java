/*
 * Test screen that only inflates the activity_test layout on top of ContentActivity; its onCreate
 * does no other work, and neither the URL constant nor the player field is touched here.
 */
package com.lornevel.student.module.main.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.common.ContentActivity;
import com.lornevel.student.module.main.widgets.ijk.VideoPlayerView;

public class TestActivity extends ContentActivity {

    //测试用播放器视频地址
    private static final String DEFAULT_VIDEO_URL = "http://flv2.bn.netease.com/videolib3/1611/28/GbgsL3639/SD/movie_index.m3u8";
    private VideoPlayerView videoPlayerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
