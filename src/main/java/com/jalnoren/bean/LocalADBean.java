/*
 * Holds one ad whose files are already on the device. folderPath names the directory, while the
 * image, tracking URLs, open action, app identity, question bank and video materials describe how
 * the ad is shown. adType separates local ads from third-party ones.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * 本地广告（文件已下载，给出本地路径）
 */
public class LocalADBean {

    private String adId;
    /** 广告文件所在目录 */
    private String folderPath;
    private String exposureUrl;
    private String vertiserId;
    private String image;
    private String openUrl;
    private String isSystemBrowser;
    private String appName;
    private String appKey;
    private String leftImage;
    private String openType;
    private String clickUrl;
    /** 家长验证广告题库 */
    private List<QBankBean> qbank;


    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setExposureUrl(String exposureUrl) {
        this.exposureUrl = exposureUrl;
    }

    public void setVertiserId(String vertiserId) {
        this.vertiserId = vertiserId;
    }

    /**
     * Only the value is stored; nothing checks that the image exists under folderPath.
     */
    public void setImage(String image) {
        this.image = image;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public void setIsSystemBrowser(String isSystemBrowser) {
        this.isSystemBrowser = isSystemBrowser;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setLeftImage(String leftImage) {
        this.leftImage = leftImage;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getAdId() {
        return adId;
    }

    public String getExposureUrl() {
        return exposureUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    /**
     * Returns the list itself rather than a copy, so changes a caller makes affect this ad.
     */
    public List<QBankBean> getQbank() {
        return qbank;
    }

    /** 广告类型：ad 本地广告，thirdad 第三方广告 */
    private String adType;
    /** 视频贴片素材 */
    private List<MaterialBean> mvMaterialList;

    public String getAdType() {
        return adType;
    }

    /**
     * Nothing limits the value to ad or thirdad, so any text is stored as given.
     */
    public void setAdType(String adType) {
        this.adType = adType;
    }

    public List<MaterialBean> getMvMaterialList() {
        return mvMaterialList;
    }

    /**
     * Stores the given list reference as it is, so later changes to that list show through
     * getMvMaterialList.
     */
    public void setMvMaterialList(List<MaterialBean> mvMaterialList) {
        this.mvMaterialList = mvMaterialList;
    }
}
