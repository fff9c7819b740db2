/*
 * Entry of the everyone-is-playing list: a package key plus its recorded time, kept as a string.
 */
package com.jalnoren.plugin.box.bean;

/**
 * 大家都在玩列表中的应用：包名和记录时间
 */
public class AppBean {

    private String appKey;
    private String time;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
