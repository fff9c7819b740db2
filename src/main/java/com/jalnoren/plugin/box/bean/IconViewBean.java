/*
 * View model for one icon on the box page. It carries the package key, a second channel-specific
 * package key, the display name, the icon path and a download link. Every field has a setter
 * except openUrl, which has only a getter here.
 */
package com.jalnoren.plugin.box.bean;

/**
 * 盒子页面上的一个图标
 */
public class IconViewBean {

    private String appKey;
    /** oppo渠道包名 */
    private String oppoAppKey;
    private String appName;
    /** 图标路径（默认页面为assets路径） */
    private String iconPath;
    /** 下载链接 */
    private String openUrl;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getOppoAppKey() {
        return oppoAppKey;
    }

    public void setOppoAppKey(String oppoAppKey) {
        this.oppoAppKey = oppoAppKey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getOpenUrl() {
        return openUrl;
    }
}
