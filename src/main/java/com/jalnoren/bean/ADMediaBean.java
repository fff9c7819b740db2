/*
 * Holds one in-house ad as assembled for display. It carries the ad's type, position and app
 * identity, display rules such as media type, age and open action, tracking values, and local
 * paths to the downloaded image and APK along with the APK's modification time. Every value except
 * lastModified is a String, so numeric codes such as openType or mediaType are compared as text,
 * for example "2" rather than 2.
 */
package com.jalnoren.bean;



/**
 * 宝宝自家广告信息（json格式的adtype）
 */
public class ADMediaBean {

    /** 广告位置 */
    private String adPos;
    private String adID;
    private String appKey;
    private String appId;
    /** 板块信息 */
    private String blockInfo;
    /** 所在位置 */
    private String position;

    public String getAdPos() {
        return adPos;
    }

    public String getAdID() {
        return adID;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getBlockInfo() {
        return blockInfo;
    }

    public String getPosition() {
        return position;
    }


    private String adType;

    public String getAdType() {
        return adType;
    }

    /** 自媒体类型：1独立开屏 2通龄 3单龄 */
    private String mediaType;
    /** 单龄自媒体的年龄 */
    private String mediaAge;
    /** 打开方式：0不操作 1直接下载 2打开网页 */
    private String openType;
    /** 本地图片路径 */
    private String localImagePath;

    public String getMediaType() {
        return mediaType;
    }

    public String getMediaAge() {
        return mediaAge;
    }

    public String getOpenType() {
        return openType;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    private String vertiserId;

    private String appName;

    private String appLink;

    private String updateTime;

    private String exposureUrl;

    private String appSize;

    private String pm;

    private String cm;

    private String clickUrl;

    private String ident;

    private String showNum;

    private String tag;

    private String appImagePath;

    private String isSystemBrowser;

    /**
     * Device path of the downloaded APK. lastModified records this file's modification time.
     */
    private String localApkPath;

    /** 本地apk修改时间（秒） */
    private long lastModified;

    /**
     * Setters only assign: nothing validates or trims the value, so empty strings are kept exactly
     * as given.
     */
    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAdID(String adID) {
        this.adID = adID;
    }

    public void setMediaAge(String mediaAge) {
        this.mediaAge = mediaAge;
    }

    public void setVertiserId(String vertiserId) {
        this.vertiserId = vertiserId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setExposureUrl(String exposureUrl) {
        this.exposureUrl = exposureUrl;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public void setPm(String pm) {
        this.pm = pm;
    }

    public void setCm(String cm) {
        this.cm = cm;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setIdent(String ident) {
        this.ident = ident;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setAppImagePath(String appImagePath) {
        this.appImagePath = appImagePath;
    }

    public void setIsSystemBrowser(String isSystemBrowser) {
        this.isSystemBrowser = isSystemBrowser;
    }

    public void setLocalApkPath(String localApkPath) {
        this.localApkPath = localApkPath;
    }

    public long getLastModified() {
        return lastModified;
    }

    /**
     * No unit conversion happens here, so the caller must pass seconds.
     */
    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    /** 广告信息（统计用） */
    private String adInfo;

    public String getAdInfo() {
        return adInfo;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppLink() {
        return appLink;
    }

    /**
     * Returns the stored text unchanged, so any ordering by update time needs the caller to parse
     * it.
     */
    public String getUpdateTime() {
        return updateTime;
    }

    public String getIdent() {
        return ident;
    }

    public String getShowNum() {
        return showNum;
    }

    public String getTag() {
        return tag;
    }
}
