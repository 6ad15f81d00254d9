/*
 * Runs one-time app setup in a fixed order: optional host redirection for topic pages, then the
 * router, the scheme package, push, Fresco images and the IM session.
 */
package com.lornevel.stulibrary.utils;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lornevel.im.ImSession;
import com.lornevel.stulibrary.push.LorneVelPushManager;
import com.lornevel.stulibrary.request.StudentApi;
import com.lornevel.stulibrary.scheme.SchemeManager;

/**
 * 应用启动时初始化路由、短链、推送、图片和IM，由BaseApplication在读取配置后调用
 */
public class AppInitializer {

    private static final AppInitializer instance = new AppInitializer();

    public static AppInitializer getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The cast fails with ClassCastException unless the context is the Application itself.
        Application application = (Application) context;
        // hostOr(null) is non-null only when the server property is set, so the four topic base
        // URLs are replaced only then, all with the same root.
        String web = StudentApi.hostOr(null);
        if (web != null) {
            TopicUrlUtils.PTOPIC_BASE_URL = TopicUrlUtils.TTOPIC_BASE_URL = web;
            TopicUrlUtils.DTOPIC_BASE_URL = TopicUrlUtils.TOPIC_KLMFS_BASE_URL = web;
        }
        ARouter.init(application);
        // 短链跳转前必须设置包名
        SchemeManager.setPackage(context.getPackageName());
        LorneVelPushManager.getInstance().init(application);
        Fresco.initialize(context);
        ImSession.init(context, AppConfig.apiEnvironment);
    }
}
