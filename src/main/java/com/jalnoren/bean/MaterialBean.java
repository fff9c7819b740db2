/*
 * Carries one paster ad material entry as strings, including numeric codes such as position,
 * duration and openType, so they are compared or parsed as text by whoever reads them. Only image,
 * audio, duration and openUrl have setters, so those four can be rewritten after the object is
 * filled; the other fields are read-only from outside.
 */
package com.jalnoren.bean;

/**
 * 视频贴片广告素材
 */
public class MaterialBean {

    /** 位置：1 前贴 2 暂停 3 背景 */
    private String position;
    /** 本地素材文件名 */
    private String fileName;
    /** 第三方广告请求地址 */
    private String thirdAdUrl;
    /** 图片（本地路径或网络地址） */
    private String image;
    /** 音频本地路径 */
    private String audio;
    /** 前贴时长(s) */
    private String duration;
    /** 打开方式：0 无 1 应用 2 网页 */
    private String openType;
    /**
     * openUrl, appKey, appName, adId and isSystemBrowser have no field notes; isSystemBrowser is a
     * String rather than a boolean, so its value is read as text.
     */
    private String openUrl;
    private String appKey;
    private String appName;
    private String adId;
    private String isSystemBrowser;

    public String getPosition() {
        return position;
    }

    public String getFileName() {
        return fileName;
    }

    public String getThirdAdUrl() {
        return thirdAdUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getOpenType() {
        return openType;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getAdId() {
        return adId;
    }

    public String getIsSystemBrowser() {
        return isSystemBrowser;
    }
}
