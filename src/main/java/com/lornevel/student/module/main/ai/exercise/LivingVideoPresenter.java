/*
 * Presenter for the live-video screen, holding model and view fields; bindActivity accepts the
 * LivingVideoActivity.
 */
package com.lornevel.student.module.main.ai.exercise;

import com.lornevel.student.module.main.ui.course.LivingVideoActivity;

public class LivingVideoPresenter {
    private LivingVideoModel model;
    private LivingVideoView view;

    public void bindActivity(LivingVideoActivity activity ) {

    }


}
