/*
 * Two callbacks a live-video screen implements for stop and start events.
 */
package com.lornevel.student.module.main.ai.exercise;

public interface LivingVideoView {
    void onLiveStop();
    void onLiveStart();
}
