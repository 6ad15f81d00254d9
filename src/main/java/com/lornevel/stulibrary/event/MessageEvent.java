package com.lornevel.stulibrary.event;

public class MessageEvent {

    public String message;


    /**
     * Wraps the raw pass-through text that LorneVelPushManager posts unchanged.
     */
    public MessageEvent(String message) {
        this.message = message;
    }
}
