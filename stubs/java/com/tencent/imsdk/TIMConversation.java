// Stand-in for the Tencent IM SDK (its AAR loads a native library that cannot run here): a conversation and the messages it holds, oldest first.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMConversation {

    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    synchronized void append(TIMMessage msg) {
        msg.setConversation(this);
        messages.add(msg);
    }

    /**
     * Hands callBack up to count messages older than lastMsg (the latest ones when lastMsg is null),
     * newest first. Fails when no user is logged in.
     */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        if (TIMManager.getInstance().getLoginUser() == null) {
            TIMManager.onMain(callBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in", null);
            return;
        }
        List<TIMMessage> result;
        synchronized (this) {
            int end = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
            if (end < 0) {
                end = messages.size();
            }
            result = new ArrayList<>(messages.subList(Math.max(0, end - count), end));
        }
        Collections.reverse(result);
        TIMManager.onMain(callBack, 0, null, result);
    }
}
