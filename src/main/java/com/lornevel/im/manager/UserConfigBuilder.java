/*
 * Lazy singleton that joins TIMManager's message listeners once and passes each received
 * TIMMessage to its observers, one notification per message, in list order.
 */
package com.lornevel.im.manager;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * 收到IM新消息时逐条通知观察者，参数为TIMMessage
 */
public class UserConfigBuilder extends Observable implements TIMMessageListener {

    private static UserConfigBuilder instance;

    private UserConfigBuilder() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static synchronized UserConfigBuilder getInstance() {
        if (instance == null) {
            instance = new UserConfigBuilder();
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) {
            // notifyObservers does nothing unless setChanged was called, and it clears the flag,
            // so the flag is set again for every message.
            setChanged();
            notifyObservers(msg);
        }
        return false;
    }
}
