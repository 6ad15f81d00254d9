package com.lornevel.student.module.main;

import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.utils.AppConfig;

/**
 * 学生端Application：市场版，生产环境
 */
public class StudentApplication extends BaseApplication {

    @Override
    protected void setupConfig(AppConfig.AppConfigParams params) {
        params.FLAVOR = "market";
        params.debug = false;
        params.environment = 2;
        params.appType = 1;
        params.grade = 5;
        params.logEnabled = false;
    }
}
