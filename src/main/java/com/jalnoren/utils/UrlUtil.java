package com.jalnoren.utils;

/**
 * 服务器地址，基础地址取自设置 jalnoren.server
 */
public class UrlUtil {

    private static String getBaseUrl() {
        return System.getProperty("jalnoren.server", "");
    }

    /**
     * 资源文件（图片等）地址前缀
     */
    public static String getUrl4ResourceUrl() {
        return getBaseUrl() + "files/";
    }
}
