package com.jalnoren.utils;

/**
 * 服务器地址，由设置jalnoren.server给出
 */
public class UrlUtil {

    /** 资源服务器，以"/"结尾 */
    public static String getUrl4ResourceUrl() {
        return System.getProperty("jalnoren.server", "http://localhost/");
    }
}
