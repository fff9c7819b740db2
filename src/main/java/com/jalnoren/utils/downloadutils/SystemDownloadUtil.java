package com.jalnoren.utils.downloadutils;

/**
 * 系统下载
 */
public class SystemDownloadUtil {

    private static SystemDownloadUtil instance;

    private boolean inited;

    private SystemDownloadUtil() {
    }

    public static synchronized SystemDownloadUtil get() {
        if (instance == null) {
            instance = new SystemDownloadUtil();
        }
        return instance;
    }

    public void init() {
        inited = true;
    }

    public void destory() {
        inited = false;
    }
}
