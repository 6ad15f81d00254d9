/*
 * Single callback reporting a hide flag together with a position.
 */
package com.lornevel.student.module.main.practice;

public interface ViewStateListener {
    void onStateChanged(boolean hide, int pos);
}
