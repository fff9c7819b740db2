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
}
