/*
 * Lets a hosted fragment pass a result code to its activity.
 */
package com.lornevel.student.module.main.ui.template;

public interface ViewResultListener {
    void onViewResult(int result);
}
