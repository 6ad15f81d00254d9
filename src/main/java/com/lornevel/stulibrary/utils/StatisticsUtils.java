/*
 * Sends a named event to Umeng's MobclickAgent, with the application instance as context.
 */
package com.lornevel.stulibrary.utils;

import com.lornevel.stulibrary.base.BaseApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 统计事件 (Umeng)
 */
public class StatisticsUtils {

    public static void onEvent(String eventId) {
        MobclickAgent.onEvent(BaseApplication.getInstance(), eventId);
    }

}
