// Stand-in for the Tencent IM SDK (its AAR loads a native library that cannot run here): told of new messages.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {

    /** Returns true to stop later listeners from seeing the messages. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
