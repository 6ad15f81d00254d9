/*
 * Event holding one public boolean; the no-argument constructor leaves it false.
 */
package com.lornevel.student.module.main.event;

/**雷达图完成
 */

public class FlagEvent {

    public boolean flag;

    public FlagEvent() {
    }

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }
}
