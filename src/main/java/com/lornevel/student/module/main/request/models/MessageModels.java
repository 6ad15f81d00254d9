/*
 * Holds four int red-dot values, for check, message, task and undone. Each is read and written
 * through plain getters and setters, with no checks and no derived values.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

public class MessageModels implements Serializable {
    /**
     * All four values default to 0 until a setter runs, so an unset field reads the same as an
     * explicit zero.
     */
    private int checkReddot;
    private int messageReddot;
    private int taskReddot;
    private int undoneReddot;

    public int getUndoneReddot() {
        return undoneReddot;
    }

    public void setUndoneReddot(int undoneReddot) {
        this.undoneReddot = undoneReddot;
    }

    public int getCheckReddot() {
        return checkReddot;
    }

    public void setCheckReddot(int checkReddot) {
        this.checkReddot = checkReddot;
    }

    public int getMessageReddot() {
        return messageReddot;
    }

    public void setMessageReddot(int messageReddot) {
        this.messageReddot = messageReddot;
    }

    public int getTaskReddot() {
        return taskReddot;
    }

    public void setTaskReddot(int taskReddot) {
        this.taskReddot = taskReddot;
    }
}
