/*
 * Banner loader for ad slot "18" that reuses BannerAdSource. It keeps APP ads only while the
 * parent-center banner switch is on. getSelfAd returns the private ad JSON for adKey, or an empty
 * string when the switch is off.
 */
package com.jalnoren.plugin.babybusad.adlist;

import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.jalnoren.utils.ADUtil;

/**
 * 家长中心条幅广告，广告位"18"：同游戏条幅，给出网络图片地址
 */
public class PcBannerAdSource extends BannerAdSource {
    public PcBannerAdSource() {
        logTag = "家长中心banner";
        storageSuffix = "pcbanner/";
        super.initKeys("18");
    }

    @Override
    protected void onAdJsonParsed(ADJsonBean adJsonBean) {
        if (ADUtil.isAdPCBannerOpen()) {
            cachedAdList = filterByPackageAndRegion(adJsonBean.getAd());
        }
    }

    @Override
    protected void onAdListReady() {
        filterCachedAds();
    }

    @Override
    public String getSelfAd() {
        if (ADUtil.isAdPCBannerOpen()) {
            return getPrivateAdJson(adKey);
        }
        return "";
    }
}
