package com.lornevel.stulibrary.event;

public class CodeMessageEvent {

    /**
     * This form leaves message null; LorneVelPushManager uses it for code 8014.
     */
    public CodeMessageEvent(int code) {
        this.code = code;
    }

    public CodeMessageEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
    public int code;
    public String message;
}
