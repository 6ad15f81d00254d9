// Stand-in for the Tencent IM SDK (its AAR loads a native library that cannot run here): login, conversations, delivery.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {

    static final int ERR_NOT_INITIALIZED = 6013;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;

    private static final TIMManager INSTANCE = new TIMManager();

    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, TIMConversation> groups = new HashMap<>();
    private TIMSdkConfig config;
    private String loginUser;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean init(Context context, TIMSdkConfig config) {
        if (context == null || config == null) {
            return false;
        }
        this.config = config;
        return true;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Logs the user in; the sig can't be checked here, so any non-empty one is taken. */
    public void login(String identifier, String userSig, TIMCallBack callBack) {
        int code = 0;
        synchronized (this) {
            if (config == null) {
                code = ERR_NOT_INITIALIZED;
            } else if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
                code = ERR_INVALID_PARAMETERS;
            } else {
                // The real SDK also checks the sig with its server and fails the login when it is
                // not valid.
                loginUser = identifier;
            }
        }
        onMain(callBack, code, code == ERR_NOT_INITIALIZED ? "sdk not initialized" : "invalid identifier or userSig");
    }

    public void logout(TIMCallBack callBack) {
        boolean wasLoggedIn;
        synchronized (this) {
            wasLoggedIn = loginUser != null;
            loginUser = null;
        }
        onMain(callBack, wasLoggedIn ? 0 : ERR_NOT_LOGGED_IN, "not logged in");
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        // Keyed by peer alone, so type only counts on the first call for a peer; the real SDK
        // keeps conversation types apart.
        TIMConversation conversation = groups.get(peer);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            groups.put(peer, conversation);
        }
        return conversation;
    }

    /**
     * Host side: a text message arrives in the group. It is kept in the group's conversation and
     * handed to the message listeners on the main thread. Returns null (nothing delivered) when no
     * user is logged in.
     */
    public TIMMessage deliverGroupMessage(String groupId, String text) {
        // The real TIMManager has no such method; there, group messages come from the server.
        if (getLoginUser() == null) {
            return null;
        }
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        getConversation(TIMConversationType.Group, groupId).append(msg);
        final List<TIMMessage> msgs = Collections.singletonList(msg);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener listener : listeners) {
                    if (listener.onNewMessages(msgs)) {
                        break;
                    }
                }
            }
        });
        return msg;
    }

    private static void onMain(final TIMCallBack callBack, final int code, final String desc) {
        if (callBack == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    callBack.onSuccess();
                } else {
                    callBack.onError(code, desc);
                }
            }
        });
    }

    static <T> void onMain(final TIMValueCallBack<T> callBack, final int code, final String desc, final T value) {
        if (callBack == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    callBack.onSuccess(value);
                } else {
                    callBack.onError(code, desc);
                }
            }
        });
    }

    /** Runs now on the main thread, else posts to it, as the SDK calls back on the main thread. */
    private static void runOnMain(Runnable runnable) {
        Looper main = Looper.getMainLooper();
        if (main == null || Looper.myLooper() == main) {
            runnable.run();
        } else {
            new Handler(main).post(runnable);
        }
    }
}
