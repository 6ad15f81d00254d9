/*
 * Fills the app config: one edition flag, read from the system properties on each call, sets the
 * flavor, logging and task-tab hiding, while debug, environment, app type and grade are fixed.
 */
package com.lornevel.student.module.main;

import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.utils.AppConfig;

/**
 * 学生端Application：生产环境，默认市场版；设置 lornevel.edition=school 时为校内版
 */
public class StudentApplication extends BaseApplication {

    /**
     * 版本的设置：JVM系统属性，school 为校内版(开日志、首页不显示任务tab)，其他或不设为市场版
     */
    public static final String EDITION_PROPERTY = "lornevel.edition";

    @Override
    protected void setupConfig(AppConfig.AppConfigParams params) {
        // An unset property is null and yields the market edition.
        boolean school = "school".equals(System.getProperty(EDITION_PROPERTY));
        params.FLAVOR = school ? "school" : "market";
        params.debug = false;
        params.environment = 2;
        params.appType = 1;
        params.grade = 5;
        params.logEnabled = school;
        params.hideTaskTab = school;
    }
}
