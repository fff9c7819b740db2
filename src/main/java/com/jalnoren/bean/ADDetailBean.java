/*
 * Holds one ad entry from the server list: schedule times, images, audio, video and material zips,
 * media and open settings, app identity, tracking values, targeting by apps, channel and region,
 * and video materials. Every scalar is kept as text, so counts, times and codes need parsing
 * before any numeric use. Only adType, zipName and modifiedTime have setters; the rest are read
 * through getters once the object is filled.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * 一条广告（服务器json中的一项）
 */
public class ADDetailBean {

    private String adType;
    private String id;
    /** 投放标签 */
    private String ident;
    /** 展示次数上限，-1 不限 */
    private String showNum;
    /**
     * updateTime, startTime and endTime are unparsed text, and no format is enforced here.
     */
    private String updateTime;
    private String startTime;
    private String endTime;
    private String image;
    /** 竖屏图 */
    private String verticalImage;
    /** 音频zip */
    private String audio;
    private String leftImage;
    private String video;
    /** 素材zip */
    private String zip;
    private String zipName;
    private String modifiedTime;
    /** 1独立开屏 2通龄 3单龄 */
    private String mediaType;
    /**
     * Read together with mediaType, whose value 3 marks a single-age ad.
     */
    private String mediaAge;
    private String openType;
    private String openUrl;
    private String appKey;
    private String oppoAppKey;
    private String appName;
    private String appSize;
    private String vertiserId;
    private String isSystemBrowser;
    private String exposureUrl;
    private String pm;
    private String cm;
    private String clickUrl;
    private String tag;
    /** 逗号分隔的包名 */
    private String showApps;
    /** 逗号分隔的渠道 */
    private String channel;
    private String regionCountry;
    /**
     * Has no initializer, so it stays null when the entry carries no region list, and callers must
     * check before iterating.
     */
    private List<RegionListBean> regionList;
    /** 下载网络类型，2 时非WiFi也可下载 */
    private String dlNetType;


    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getId() {
        return id;
    }

    public String getIdent() {
        return ident;
    }

    public String getShowNum() {
        return showNum;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getImage() {
        return image;
    }

    public String getVerticalImage() {
        return verticalImage;
    }

    public String getAudio() {
        return audio;
    }

    public String getLeftImage() {
        return leftImage;
    }

    public String getVideo() {
        return video;
    }

    public String getZip() {
        return zip;
    }

    public String getZipName() {
        return zipName;
    }

    public void setZipName(String zipName) {
        this.zipName = zipName;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    /**
     * modifiedTime can be replaced after loading, while updateTime has no setter.
     */
    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getMediaAge() {
        return mediaAge;
    }

    public String getOpenType() {
        return openType;
    }

    public String getOpenUrl() {
        return openUrl;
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

    public String getAppSize() {
        return appSize;
    }

    public String getVertiserId() {
        return vertiserId;
    }

    public String getIsSystemBrowser() {
        return isSystemBrowser;
    }

    public String getExposureUrl() {
        return exposureUrl;
    }

    public String getPm() {
        return pm;
    }

    public String getCm() {
        return cm;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getTag() {
        return tag;
    }

    public String getShowApps() {
        return showApps;
    }

    public String getChannel() {
        return channel;
    }

    public String getRegionCountry() {
        return regionCountry;
    }

    public List<RegionListBean> getRegionList() {
        return regionList;
    }

    public String getDlNetType() {
        return dlNetType;
    }

    /** 视频贴片素材 */
    private List<MaterialBean> mvMaterialList;

    public List<MaterialBean> getMvMaterialList() {
        return mvMaterialList;
    }
}
