/*
 * Read-only model of one push item: the app it points to, what a tap does, the target address, and
 * the title and intro text.
 */
package com.jalnoren.plugin.notification.bean;

/**
 * 一条推送：推荐的应用与通知文字
 */
public class NotifyInfoBean {

    private String appKey;
    /** oppo渠道（A016）的包名 */
    private String oppoAppKey;
    /** 0 不操作，1 下载应用，2 打开网址 */
    private String openType;
    private String openUrl;
    private String appName;
    private String title;
    private String intro;

    public String getAppKey() {
        return appKey;
    }

    public String getOppoAppKey() {
        return oppoAppKey;
    }

    /**
     * Returned as a string. ClickService likewise acts only on the strings "1" and "2".
     */
    public String getOpenType() {
        return openType;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }
}
