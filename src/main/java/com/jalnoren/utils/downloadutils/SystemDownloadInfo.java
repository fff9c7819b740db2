/*
 * Holds one APK download request: the URL, a key that names the saved file and matches a running
 * download, the name shown on the download notice, an optional listener and bean, and the download
 * id SystemDownloadUtil fills in. A request is built once, then passed to
 * SystemDownloadUtil.download, which sets downloadId and hands the same object back through every
 * listener callback.
 */
package com.jalnoren.utils.downloadutils;

import com.jalnoren.bean.OpenAppBean;

/**
 * 系统下载信息
 */
public class SystemDownloadInfo {

    /** 下载地址 */
    private String url;
    /** 应用包名，也是apk的文件名 */
    private String key;
    /** 广告类型信息，用于统计 */
    private String adtype;
    /** 应用名，显示在下载通知上 */
    private String appName;
    /**
     * Optional and may be null; SystemDownloadUtil checks for null before each callback.
     */
    private SystemDownloadListener listener;
    /**
     * No constructor sets this; it stays null until setOpenAppBean is called.
     */
    private OpenAppBean openAppBean;
    /** 系统下载的id */
    long downloadId = -1;

    /**
     * Leaves adtype and the listener null.
     */
    public SystemDownloadInfo(String url, String key, String appName) {
        this(url, key, null, appName, null);
    }

    public SystemDownloadInfo(String url, String key, String appName, SystemDownloadListener listener) {
        this(url, key, null, appName, listener);
    }

    public SystemDownloadInfo(String url, String key, String adtype, String appName, SystemDownloadListener listener) {
        this.url = url;
        this.key = key;
        this.adtype = adtype;
        this.appName = appName;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public String getAdtype() {
        return adtype;
    }

    public String getAppName() {
        return appName;
    }

    public SystemDownloadListener getListener() {
        return listener;
    }

    public OpenAppBean getOpenAppBean() {
        return openAppBean;
    }

    public void setOpenAppBean(OpenAppBean openAppBean) {
        this.openAppBean = openAppBean;
    }
}
