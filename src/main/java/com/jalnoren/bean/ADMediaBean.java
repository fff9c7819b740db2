package com.jalnoren.bean;

/**
 * 宝宝自家广告信息（json格式的adtype）
 */
public class ADMediaBean {

    private String adType;

    public String getAdType() {
        return adType;
    }
}
