/*
 * One icon from the icon library response: package key, relative logo path and update time, all
 * strings and read-only.
 */
package com.jalnoren.plugin.box.bean;

/**
 * 单个icon：包名、图片（相对资源地址）、更新时间
 */
public class IconBean {

    private String appKey;
    private String logo;
    private String updatetime;

    public String getAppKey() {
        return appKey;
    }

    public String getLogo() {
        return logo;
    }

    public String getUpdatetime() {
        return updatetime;
    }
}
