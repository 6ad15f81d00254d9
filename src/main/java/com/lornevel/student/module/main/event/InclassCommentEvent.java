/*
 * Serializable event with one public boolean, false until a sender sets it.
 */
package com.lornevel.student.module.main.event;

import java.io.Serializable;

/**运营推送时禁止评论
 */

public class InclassCommentEvent implements Serializable {
    public boolean isForbiden;
}
