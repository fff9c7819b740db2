/*
 * Holds one campaign entry. imgPath is the only settable field, so it can be filled in after the
 * object is loaded.
 */
package com.jalnoren.bean;

/**
 * 活动：类型（1欢迎页，2卡片）、图片及本地图片路径
 */
public class CampaignBean {

    private String type;

    private String img;

    private String code;

    private String imgPath;

    public String getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public String getCode() {
        return code;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
