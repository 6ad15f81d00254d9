/*
 * Lazily created singleton that starts the push SDK and turns push data into EventBus posts and
 * SharedPreferences flags. init must run first with the Application, because initPush reads the
 * context that init stores. Pass-through text is parsed as JSON and routed by its messageType.
 * When logging is off, it is also run through the arrival and click paths. Arrival marks the top
 * flag read and asks for a course-list refresh. A click delegates to
 * MessageHelper.openMessageLink. A new client id is stored and then registered with the server.
 */
package com.lornevel.stulibrary.push;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.lornevel.library.util.Logger2;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.event.CodeMessageEvent;
import com.lornevel.stulibrary.event.MessageEvent;
import com.lornevel.stulibrary.event.RefreshCourseListEvent;
import com.lornevel.stulibrary.utils.AppConfig;
import com.lornevel.stulibrary.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;

public class LorneVelPushManager {


    private static final String TAG = "LorneVelPushManager";
    private static LorneVelPushManager instance;
    /**
     * The Application set by init; SDK initialization and intent-service registration use it, so
     * calling initPush first would pass null.
     */
    private Context mContext;

    /**
     * Synchronized, so concurrent first calls from the service and the app still create one
     * instance.
     */
    public static synchronized LorneVelPushManager getInstance() {
        if(instance == null) {
            instance = new LorneVelPushManager();
        }
        return instance;
    }

    public void init(Application application) {
        this.mContext = application;
        initPush();

    }

    public void initPush() {
        // The SDK is initialized before the intent service is registered, so callbacks reach
        // LorneVelIntentService.
        PushManager.getInstance().initialize(mContext, LorneVelPushService.class);

        PushManager.getInstance().registerPushIntentService(mContext, LorneVelIntentService.class);
    }

    public void handlePassThroughMessage(final Context context, final String message) {
        BaseApplication.getLogger().wtf(" onReceivePassThroughMessage:" + message );
        // 透传消息收到, 置为未读

        SpUtils.setBoolean("KEY_READ_MESSAGE_BOTTOM", false);
        // Both flags are cleared before parsing, so they stay unread even if the JSON below fails
        // to parse.
        SpUtils.setBoolean("KEY_READ_MESSAGE_TOP",false);
        Logger2.errorTagged(TAG, AppConfig.isLogEnabled+"message:" + message);
        // A malformed string throws here, before any event is posted, and the exception goes back
        // to the caller.
        JSONObject jsonObject = JSON.parseObject(message);
        Integer messageType = jsonObject.getInteger("messageType");
        // Example: {"messageType":1006} posts CodeMessageEvent(8014); 1008 posts 8015 with
        // messageTitle, which is null if absent.
        if (messageType != null && messageType == LorneVelIntentService.MESSAGE_TYPE_LIVE_STOP) {
            // 直播结束
            EventBus.getDefault().post(new CodeMessageEvent(8014));
        } else if(messageType != null && messageType == LorneVelIntentService.MESSAGE_TYPE_LIVE_NOTICE) {
            // 直播提醒
            EventBus.getDefault().post(new CodeMessageEvent(8015,jsonObject.getString("messageTitle")));
        }else if(messageType == null || messageType !=3001||AppConfig.isLogEnabled){

            // Reached for types other than 1006 and 1008 when the type is not 3001 or logging is
            // on; a missing messageType is treated as not 3001.
            boolean shouldSuppressPush = new MessageHelper().shouldSuppressPush(context);
            // MessageHelper.shouldSuppressPush always returns false, so the raw text is posted
            // whenever this branch is reached.
            if (!shouldSuppressPush) {
                EventBus.getDefault().post(new MessageEvent(message));
            }
        }


        // With logging off, every pass-through message of any type, including 3001, also gets the
        // refresh post and link opening.
        if(!AppConfig.isLogEnabled) {
            handleNotificationArrived(context, message);

            handleNotificationClick(context, message);
        }
    }

    /**
     * 打开消息中的链接
     */
    public void handleNotificationClick(Context context,String message){
        BaseApplication.getLogger().wtf("onNotificationMessageClicked:" + message);
        MessageHelper messageHelper = new MessageHelper();
        messageHelper.openMessageLink(context, message);
    }

    /**
     * 收到Push消息后回调该接口。
     */
    public void handleNotificationArrived(Context context,String message){
        BaseApplication.getLogger().wtf("onNotificationMessageArrived:" + message );
        // Called from handlePassThroughMessage, this sets the top flag back to read, while the
        // bottom flag stays unread.
        SpUtils.setBoolean("KEY_READ_MESSAGE_TOP", true);
        RefreshCourseListEvent refreshCourseListEvent = new RefreshCourseListEvent();
        EventBus.getDefault().post(refreshCourseListEvent);
    }

    public void onRegIdReceived(Context context,String regId) {
        Logger2.errorTagged(TAG,"regId:"+regId);
        // The id is stored before server registration, whose outcome is only logged by
        // MessageHelper.
        SpUtils.setString("KEY_XIAOMI_PUSH_REGID",regId);
        MessageHelper messageHelper = new MessageHelper();
        messageHelper.registerDevice(context, regId);
    }
}
