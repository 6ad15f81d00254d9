/*
 * Wraps one Bitmap as an event payload, set by the constructor and read or replaced through the
 * getter and setter.
 */
package com.lornevel.student.module.main.event;

import android.graphics.Bitmap;

/**开课弹窗
 */

public class BitmapEvent {
    Bitmap bitmap;

    public BitmapEvent(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
