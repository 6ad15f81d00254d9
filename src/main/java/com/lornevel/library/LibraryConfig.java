package com.lornevel.library;

/**
 * 基础库的开关，由应用在启动时设置
 */
public class LibraryConfig {

    /**
     * 为true时打印http请求和响应
     */
    public static boolean enabled;

}
