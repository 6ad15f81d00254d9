/*
 * Holds the catcher's bitmap, size and position. The constructor centres it horizontally and
 * places it 100 px above the bottom of the board. When a board dimension is 0, the display size is
 * used instead.
 */
package com.lornevel.student.module.main.widgets.redpacket;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 接住物体.
 */
public class CatcherSprite {

    public Bitmap bitmap;
    public float x;
    public float y;
    public int width;
    public int height;

    public CatcherSprite(Context context, Bitmap bm, int boardX, int boardY) {
        width = bm.getWidth();
        height = bm.getHeight();
        this.bitmap = bm;

        int w = (boardX == 0) ? context.getResources().getDisplayMetrics().widthPixels : boardX;
        int h = (boardY == 0) ? context.getResources().getDisplayMetrics().heightPixels : boardY;

        // Integer division is used here. For example, a 1080 px board and a 200 px bitmap give x =
        // 540 − 100 = 440.
        x = w / 2 - width / 2;
        y = h - height - 100;
    }
}
