// Stand-in for the Getui push SDK (not served here): keeps the registered services and delivers host-side pushes.
package com.igexin.sdk;

import android.content.Context;

import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<?> pushServiceClass;
    private Class<? extends GTIntentService> intentServiceClass;
    private String appid;
    private String clientId;
    private int taskCount = 0;
    private final List<FeedbackCmdMessage> feedbacks = new ArrayList<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * This stub only stores the class and takes appid from the package name; the Getui SDK reads
     * its app id from the manifest and starts its push service here.
     */
    public synchronized void initialize(Context context, Class userPushService) {
        this.pushServiceClass = userPushService;
        this.appid = context == null ? null : context.getPackageName();
    }

    @SuppressWarnings("unchecked")
    public synchronized void registerPushIntentService(Context context, Class userIntentService) {
        this.intentServiceClass = userIntentService;
    }

    public synchronized Class<?> getPushServiceClass() {
        return pushServiceClass;
    }

    public synchronized Class<? extends GTIntentService> getIntentServiceClass() {
        return intentServiceClass;
    }

    /**
     * Records the receipt; the real SDK sends it to its server.
     */
    public synchronized boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        feedbacks.add(new FeedbackCmdMessage(appid, taskid, messageid, String.valueOf(actionid), null,
                System.currentTimeMillis(), clientId));
        return true;
    }

    public synchronized List<FeedbackCmdMessage> getFeedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** Host side: the push server assigned this client id. */
    public boolean deliverClientId(Context context, String cid) {
        synchronized (this) {
            clientId = cid;
        }
        GTIntentService service = createService(context);
        if (service == null) {
            return false;
        }
        service.onReceiveClientId(service, cid);
        return true;
    }

    /** Host side: a pass-through (transmission) message with this payload arrived. */
    public boolean deliverPayload(Context context, byte[] payload) {
        GTTransmitMessage msg = new GTTransmitMessage(payload);
        synchronized (this) {
            taskCount++;
            msg.setAppid(appid);
            msg.setTaskId("task-" + taskCount);
            msg.setMessageId("msg-" + taskCount);
            msg.setClientId(clientId);
        }
        msg.setPkgName(context.getPackageName());
        GTIntentService service = createService(context);
        if (service == null) {
            return false;
        }
        service.onReceiveMessageData(service, msg);
        return true;
    }

    /** Host side: a notification message was shown. */
    public boolean arriveNotification(Context context, GTNotificationMessage msg) {
        GTIntentService service = createService(context);
        if (service == null) {
            return false;
        }
        service.onNotificationMessageArrived(service, msg);
        return true;
    }

    /** Host side: the user tapped a notification message. */
    public boolean clickNotification(Context context, GTNotificationMessage msg) {
        GTIntentService service = createService(context);
        if (service == null) {
            return false;
        }
        service.onNotificationMessageClicked(service, msg);
        return true;
    }

    /** Host side: the result of a command (tag, alias, feedback) came back. */
    public boolean deliverCommandResult(Context context, GTCmdMessage msg) {
        GTIntentService service = createService(context);
        if (service == null) {
            return false;
        }
        service.onReceiveCommandResult(service, msg);
        return true;
    }

    /**
     * This stub builds a new service with the no-arg constructor on every delivery and calls it on
     * the caller's thread, whereas with the Getui SDK the system starts the registered service.
     */
    private GTIntentService createService(Context context) {
        Class<? extends GTIntentService> cls;
        synchronized (this) {
            cls = intentServiceClass;
        }
        if (cls == null || context == null) {
            return null;
        }
        GTIntentService service;
        try {
            service = cls.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create " + cls.getName(), e);
        }
        Context base = context.getApplicationContext();
        service.attach(base != null ? base : context);
        return service;
    }
}
