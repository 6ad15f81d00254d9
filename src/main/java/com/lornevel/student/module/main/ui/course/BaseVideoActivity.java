/*
 * Declares what video screens must implement: playing state, play position and player release.
 */
package com.lornevel.student.module.main.ui.course;

import com.lornevel.stulibrary.base.BaseActivity;

public abstract class BaseVideoActivity extends BaseActivity {

    abstract public boolean isVideoPlaying();

    abstract public long getPlayPosition();

    abstract public void releasePlayer();

}
