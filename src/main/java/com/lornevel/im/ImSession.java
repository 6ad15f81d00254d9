/*
 * Wraps the TIMManager singleton: init sets up the SDK with the app id, and login2 and logout2
 * hand off to the SDK with the caller's callback.
 */
package com.lornevel.im;

import android.content.Context;

import com.lornevel.im.manager.UserConfigBuilder;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;

/**
 * 腾讯IM的初始化、登录和登出
 */
public class ImSession {

    /**
     * 初始化IM并开始接收新消息（由UserConfigBuilder分发）
     */
    public static void init(Context context, int appId) {
        TIMManager.getInstance().init(context, new TIMSdkConfig(appId));
        // Called for its side effect: the first call registers the singleton as the SDK's message
        // listener.
        UserConfigBuilder.getInstance();
    }

    public static void login2(Context context, String identifier, String userSig, TIMCallBack callBack) {
        TIMManager.getInstance().login(identifier, userSig, callBack);
    }

    public static void logout2(TIMCallBack callBack) {
        TIMManager.getInstance().logout(callBack);
    }
}
