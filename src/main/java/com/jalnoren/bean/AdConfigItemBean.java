/*
 * Holds one placement config entry. The two-argument constructor leaves the app id and unit id
 * null, for entries that need only the advertiser type and format.
 */
package com.jalnoren.bean;

/**
 * 广告点位配置：广告商类型、广告形式、广告商的应用id与广告位id
 */
public class AdConfigItemBean {

    private String advertiserType;
    private String adFormat;
    private String adAppId;
    private String adUnitId;

    /**
     * getAdAppId and getAdUnitId return null for items built through this constructor.
     */
    public AdConfigItemBean(String advertiserType, String adFormat) {
        this.advertiserType = advertiserType;
        this.adFormat = adFormat;
    }

    public AdConfigItemBean(String advertiserType, String adFormat, String adAppId, String adUnitId) {
        this.advertiserType = advertiserType;
        this.adFormat = adFormat;
        this.adAppId = adAppId;
        this.adUnitId = adUnitId;
    }

    public String getAdvertiserType() {
        return advertiserType;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public String getAdAppId() {
        return adAppId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
