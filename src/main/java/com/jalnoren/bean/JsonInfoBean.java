package com.jalnoren.bean;

/**
 * 广告列表中的一项（一个广告位）
 */
public class JsonInfoBean {

    private String adType;
    private String province;
    private String city;

    public String getAdType() {
        return adType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
