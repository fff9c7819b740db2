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
}
