/*
 * Process-wide static configuration. The fields start at their defaults, and applyConfig copies an
 * AppConfigParams into them and derives the sampling rate, log path and API environment. Code that
 * reads these statics before applyConfig runs sees the defaults, such as debugMode true and
 * apiEnvironment APP_ID_A, and initialized becomes true once applyConfig has run.
 */
package com.lornevel.stulibrary.utils;

/**
 * 管理平台的运行环境
 */

public class AppConfig {

    /**
     * 产商品flavor
     */
    public static String flavor = "";
    /**
     * 小米推送的appId和appkey
     */
    public static final String MIPUSH_APPID = "YOUR_MIPUSH_APP_ID";
    public static final String MIPUSH_APPKEY = "YOUR_MIPUSH_APP_KEY";

    /**
     * 配置为debug模式
     */
    public static boolean debugMode = true;
    /**
     * 配置开发环境
     */
    public static int environment;
    /**
     * 产品类型
     */
    public static int appType;
    public static int grade;

    public final static int VERSION_NUMBER = 18;

    /**
     * API请求的加密key
     */
    public final static String ENCODED_KEY_TEXT = "YOUR_ENCODED_KEY";

    /**
     * 默认使用研发环境
     */
    public static int apiEnvironment = TopicUrlUtils.APP_ID_A;

    /**
     * 是否开启日志
     */
    public static boolean isLogEnabled = false;
    /**
     * Null until applyConfig builds it.
     */
    public static String logBasePath;
    /**
     * debug模式为10，否则为100
     */
    public static int sampleRate = 100;
    /**
     * 是否初始化
     */
    public static boolean initialized;

    /**
     * 独立封装配置选项
     */
    public static class AppConfigParams {

        public String FLAVOR;
        /**
         * 配置为debug模式
         */
        public boolean debug;
        /**
         * 配置开发环境  0 研发环境, 1 测试环境 , 2 生产环境
         */
        public int environment;
        /**
         * 产品类型  1, 2
         */
        public int appType;
        /**
         * 年级
         */
        public int grade;

        public boolean logEnabled;
        /**
         * 首页不显示任务tab; read from the params by HomeActivity
         */
        public boolean hideTaskTab;
    }

    /**
     * Can be called more than once; each call overwrites every copied field, while apiEnvironment
     * keeps its previous value when environment is not 0, 1 or 2.
     */
    public static void applyConfig(AppConfigParams config) {
        initialized = true;
        debugMode = config.debug;
        environment = config.environment;
        appType = config.appType;
        grade = config.grade;
        isLogEnabled = config.logEnabled;
        flavor = config.FLAVOR;
        sampleRate = debugMode ? 10 : 100;
        String product;
        // Any grade other than 3 selects the -5 name, so appType 2 with grade 4 gives KStudent-5;
        // an appType other than 1 or 2 gives an empty product.
        if (appType == 1){
            product = grade == 3 ?"hiStudent-3" : "hiStudent-5";
        }else if (appType == 2) {
            product = grade == 3 ? "KStudent-3" : "KStudent-5";
        } else {
            product = "";
        }

        //日志路径与API环境配置
        logBasePath = (environment == 2 ? "applogs/histudy/production/data/Android/" : "applogs/histudy/test/data/Android/") + product + "/";
        // Only environment 2 chose the production log path above, e.g. environment 2, appType 1,
        // grade 3 gives applogs/histudy/production/data/Android/hiStudent-3/; here 0, 1 and 2 pick
        // the three app IDs.
        if (environment == 0) {
            apiEnvironment = TopicUrlUtils.APP_ID_A;
        } else if (environment == 1) {
            apiEnvironment = TopicUrlUtils.APP_ID_B;
        } else if (environment == 2) {
            apiEnvironment = TopicUrlUtils.APP_ID_ALT;
        }
    }

}
