/*
 * Serializable event carrying a list position, a praise status and a praise count; the constructor
 * takes them as position, status, then count, so callers must not swap the two trailing ints.
 */
package com.lornevel.student.module.main.event;

import java.io.Serializable;

/**朋友圈点赞
 */

public class MomentPraiseEvent implements Serializable {
    public int position;
    public int praiseCount;
    public int praiseStatus;//1点赞，2取消点赞

    public MomentPraiseEvent(int position, int praiseStatus, int praiseCount) {
        this.position = position;
        this.praiseStatus = praiseStatus;
        this.praiseCount = praiseCount;
    }
}
