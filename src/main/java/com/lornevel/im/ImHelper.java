/*
 * Forwards account-switch IM login and logout straight to ImSession's login2 and logout2, with the
 * caller's callback passed through unchanged.
 */
package com.lornevel.im;

import android.content.Context;

import com.tencent.imsdk.TIMCallBack;

/**
 * 切换账号时的IM登录登出，与ImSession相同
 */
public class ImHelper {

    public static void login(Context context, String identifier, String userSig, TIMCallBack callBack) {
        ImSession.login2(context, identifier, userSig, callBack);
    }

    public static void logout(TIMCallBack callBack) {
        ImSession.logout2(callBack);
    }
}
