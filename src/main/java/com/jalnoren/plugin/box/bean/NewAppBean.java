/*
 * New app entry from the new-app list response: package key, channel-specific package key and
 * display name, all read-only.
 */
package com.jalnoren.plugin.box.bean;

/**
 * 新品（抢鲜体验）应用
 */
public class NewAppBean {

    private String appKey;
    /** oppo渠道包名 */
    private String oppoAppKey;
    private String appName;

    public String getAppKey() {
        return appKey;
    }

    public String getOppoAppKey() {
        return oppoAppKey;
    }

    public String getAppName() {
        return appName;
    }
}
