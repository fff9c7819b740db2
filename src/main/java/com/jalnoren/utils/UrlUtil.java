package com.jalnoren.utils;

/**
 * 服务器网址：取自设置 jalnoren.server（以"/"结尾），未设置时为本机
 */
public class UrlUtil {

    /**
     * 管理后台接口地址
     */
    public static String getURL4JalnorenManager() {
        return System.getProperty("jalnoren.server", "http://127.0.0.1/");
    }
}
