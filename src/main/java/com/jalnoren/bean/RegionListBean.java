/*
 * Holds one targeted region as city and province strings, both null until filled, with no setters.
 */
package com.jalnoren.bean;

/**
 * 广告投放区域
 */
public class RegionListBean {

    private String city;
    private String provinces;


    public String getCity() {
        return city;
    }

    public String getProvinces() {
        return provinces;
    }
}
