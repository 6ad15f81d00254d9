/*
 * Helper that LorneVelPushManager creates anew for each use. It can suppress pushes, which it
 * never does, and it opens a message's link and registers the device id. openMessageLink parses
 * the message and reads notificationLinkUrl. If isAppInForeground reports true, meaning no task of
 * this app was found, it starts the launcher activity with the url as an extra. Otherwise it hands
 * the url to SchemeManager. It then posts a DataTypeEvent or a LivingStartEvent chosen from the
 * raw text and the iconType field. registerDevice sends the id through StudentApi and only logs
 * the outcome.
 */
package com.lornevel.stulibrary.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.library.util.Logger2;
import com.lornevel.stulibrary.event.DataTypeEvent;
import com.lornevel.stulibrary.event.LivingStartEvent;
import com.lornevel.stulibrary.scheme.SchemeManager;
import com.lornevel.stulibrary.utils.AppConfig;
import com.lornevel.stulibrary.utils.DeviceInfoUtils;
import com.lornevel.stulibrary.request.StudentApi;
import com.lornevel.library.http.ResultCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 消息处理
 */
public class MessageHelper {

    private static final String TAG = "MessageHelper";
    /**
     * Set only through setListener; MessageCallback declares no methods, so nothing can be called
     * on it.
     */
    private  MessageCallback listener;


    /**
     * Empty body; a call has no effect.
     */
    public void onMessageArrived(Context context, String message) {
    }

    /**
     * Always false, so LorneVelPushManager never suppresses the MessageEvent post.
     */
    public boolean shouldSuppressPush(Context context) {
        return false;
    }

    /**
     * 收到Push消息，根据消息内容执行跳转操作
     */
    public void openMessageLink(Context context, String message) {
        try {

            Logger2.errorTagged(TAG, "message:" + message);
            // A parse failure jumps to the catch below, so no activity starts and no event is
            // posted.
            JSONObject jsonObject = JSON.parseObject(message);
            // Null when the key is absent; the null is passed on unchanged as the extra or scheme
            // uri.
            String uri = jsonObject.getString("notificationLinkUrl");
            Logger2.errorTagged(TAG, "uri:" + uri);
            boolean appInForeground = isAppInForeground(context);
            Logger2.errorTagged(TAG, "flags:" + appInForeground);

            // Example: if this app has a task and logging is off, the check returns false and the
            // scheme path runs.
            if (appInForeground) {
                Intent homeIntent = new Intent();
                // Needed because the context here can be a service or the application, and
                // starting an activity from a non-Activity context requires a new task.
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                homeIntent.setComponent(DeviceInfoUtils.getLauncherComponent(context));
                homeIntent.putExtra("url", uri);
                Logger2.errorTagged(TAG, "homeIntent:" + homeIntent);
                context.startActivity(homeIntent);
            } else {
                SchemeManager.openSchemeUri(context,uri,true);
            }

            if (context != null) {
                // Matches on raw text, not on a JSON field, so any text containing "dataType=2",
                // such as "dataType=25", takes this first branch.
                if (message.contains("dataType=2")) {
                    DataTypeEvent dataTypeEvent = new DataTypeEvent();
                    dataTypeEvent.dataType = 2;
                    EventBus.getDefault().post(dataTypeEvent);
                } else if (message.contains("dataType=999")) {
                    DataTypeEvent dataTypeEvent = new DataTypeEvent();
                    dataTypeEvent.dataType = 999;
                    EventBus.getDefault().post(dataTypeEvent);
                } else if (jsonObject.getIntValue("iconType") == 13) {
                    LivingStartEvent livingStartEvent = new LivingStartEvent();
                    EventBus.getDefault().post(livingStartEvent);
                } else {
                    DataTypeEvent dataTypeEvent = new DataTypeEvent();
                    dataTypeEvent.dataType = 1;
                    EventBus.getDefault().post(dataTypeEvent);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Same launch as the foreground branch above but without a url extra.
     */
    private void openHomeActivity(Context context) {
        Intent homeIntent = new Intent();
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        homeIntent.setComponent(DeviceInfoUtils.getLauncherComponent(context));
        Logger2.errorTagged(TAG, "homeIntent:" + homeIntent);
        context.startActivity(homeIntent);
    }

    // Returns true unless a task of this app's package is found (and logging is off); also true on error.
    private boolean isAppInForeground(Context context) {
        // Stays true unless a matching task clears it, and it is also returned when an exception
        // is caught.
        boolean shouldIntercept = true;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and later, getAppTasks lists only the calling app's own tasks, so any
                // task whose base intent has a component clears the flag.
                for (ActivityManager.AppTask taskInfo : activityManager.getAppTasks()) {
                    Intent intent = taskInfo.getTaskInfo().baseIntent;
                    intent.getComponent().getClassName();
                    Logger2.errorTagged(TAG, "getClassName:" + intent.getComponent().getClassName());
                    Logger2.errorTagged(TAG, "getPackageName:" + intent.getComponent().getPackageName());
                    String topActivityPackage = intent.getComponent().getPackageName();
                    // While logging is enabled this test never passes, so the method returns true
                    // and the launcher path is always taken.
                    if (topActivityPackage.equals(context.getPackageName())&&!AppConfig.isLogEnabled) {
                        shouldIntercept = false;
                        break;
                    }
                }
            } else {

                // Before API 21, up to 20 running tasks are checked, comparing the package of each
                // top activity.
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(20);
                for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
                    Logger2.errorTagged(TAG, "baseActivity className:" + taskInfo.baseActivity.getClassName());
                    Logger2.errorTagged(TAG, "topActivity className:" + taskInfo.topActivity.getClassName());
                    Logger2.errorTagged(TAG, "topActivity packageName:" + taskInfo.topActivity.getPackageName());
                    if (taskInfo.topActivity.getPackageName().equals(context.getPackageName())&&!AppConfig.isLogEnabled) {
                        shouldIntercept = false;
                        break;
                    }
                }


            }
            return shouldIntercept;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shouldIntercept;
    }

    /**
     * 注册设备
     */
    public void registerDevice(Context context, String regId) {
        // The id is sent as given; both success and failure are only logged, with no retry.
        StudentApi.getInstance().registerDevice(regId, new ResultCallback<String>() {
            @Override
            public void onSuccess(String o) {
                onRegisterSuccess(o);
            }

            public void onRegisterSuccess(String o) {
                Logger2.error("注册设备成功");
            }

            @Override
            public void onFailure(String msg) {
                Logger2.error("注册设备失败：" + msg);
            }
        });
    }

    public void setListener(MessageCallback listener) {
        this.listener = listener;
    }

    /**
     * Declares no methods; it only types the listener field.
     */
    interface MessageCallback{

    }

}
