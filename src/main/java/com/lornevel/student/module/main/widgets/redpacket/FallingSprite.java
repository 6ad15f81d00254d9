/*
 * Holds one falling item: its bitmap, size, position, start height, speed factor, rotation, swing,
 * type and status. The constructor places it at a random horizontal position just above the top of
 * the board. If a board dimension is 0, the display size is used instead. hitTest() checks the
 * item against a catcher point, and recycle() frees the bitmap.
 */
package com.lornevel.student.module.main.widgets.redpacket;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Random;

/**
 * 掉落物实体.
 */
public class FallingSprite {

    public Bitmap bitmap;
    //位置.
    public float x;
    public float y;
    //掉落开始的位置.
    public float startY;
    public float speedFactor;
    public float rotation;

    public int width;
    public int height;

    /**
     * 类型 1为题目 2为积分 3为炸弹.
     */
    public int type;

    /**
     * 各种状态.
     */
    public int status;

    //摇晃角度.
    public float swing;

    //是否有效.
    public boolean active;

    public FallingSprite(Context context, Bitmap bm, int speedFactor, int boardX, int boardY, int type) {
        //初始化位图.
        width = bm.getWidth();
        height = bm.getHeight();
        int w = (boardX == 0) ? context.getResources().getDisplayMetrics().widthPixels : boardX;
        int h = (boardY == 0) ? context.getResources().getDisplayMetrics().heightPixels : boardY;
        this.bitmap = bm;
        //掉落初始.
        x = new Random().nextInt(w)-width;
        if(x<=0){
            x = 0;
        }
        // Starting at −height puts the whole bitmap just above the visible top edge.
        y = -height;
        startY = y;
        this.speedFactor = speedFactor;
        // rotation falls in [−90, 90) degrees and swing falls in [−45, 45).
        rotation = ((float) Math.random() * 180) - 90;
        swing = ((float) Math.random() * 90) - 45;
        active = activate();
        this.type = type;
    }


    /**
     * A hit needs two things. Horizontally, x must lie in (x0 − 50, x0 + 250). Vertically, the
     * band y ± height/2 must overlap (y0 − 20, y0). For example, with y0 = 800 and height = 100, a
     * hit needs y between 671 and 849, exclusive.
     */
    public boolean hitTest(float x0, float y0) {
        //检测碰撞.
        return (x > x0 - 50 && x < x0 + 250) && (y + height / 2 > y0 - 20 && y - height / 2 < y0);
    }

    /**
     * Sets status to 1 and always returns true. The constructor relies on this to set active.
     */
    public boolean activate() {
        status = 1;
        return true;
    }

    /**
     * After this call the bitmap cannot be drawn again, so the sprite must also be removed from
     * every list that gets rendered.
     */
    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
