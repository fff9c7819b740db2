/*
 * Holds one built-in default ad: its identity, app keys, name, open URL, landscape and portrait
 * images, update time and display count, all as text. Only localImagePath can be changed after
 * loading, through its setter.
 */
package com.jalnoren.bean;

/**
 * 内置默认广告（图片在 assets）
 */
public class DefaultDataBean {

    private String ident;
    private String appKey;
    private String oppoAppKey;
    private String appName;
    private String openUrl;
    private String image;
    private String verticalImage;
    private String updateTime;
    private String showNum;
    /** assets 里的图片路径 */
    private String localImagePath;


    public String getIdent() {
        return ident;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getOppoAppKey() {
        return oppoAppKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getImage() {
        return image;
    }

    public String getVerticalImage() {
        return verticalImage;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getShowNum() {
        return showNum;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }
}
