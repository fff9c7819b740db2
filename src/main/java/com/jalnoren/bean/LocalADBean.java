package com.jalnoren.bean;

import java.util.List;

/**
 * 本地广告数据
 */
public class LocalADBean {

    /**
     * 广告素材所在目录
     */
    private String folderPath;
    private String adId;
    private String exposureUrl;
    private String clickUrl;
    /**
     * 家长验证广告题库
     */
    private List<QBankBean> qbank;

    public String getFolderPath() {
        return folderPath;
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

    public List<QBankBean> getQbank() {
        return qbank;
    }
}
