/*
 * Loader for ad slot "2", the exit screen. While the shutdown switch is on, it keeps the common
 * and single-age image lists, processes both once the list is ready, and downloads each shown ad's
 * image before moving on.
 */
package com.jalnoren.plugin.babybusad.adlist;

import com.jalnoren.bean.ADDetailBean;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.jalnoren.utils.ADUtil;

/**
 * 退屏自身广告，广告位"2"
 */
public class PictureAd extends AdListLoader {
    public PictureAd() {
        logTag = "退屏";
        storageSuffix = "shutdown/";
        super.initKeys("2");
    }

    @Override
    protected void onAdJsonParsed(ADJsonBean adJsonBean) {
        if (ADUtil.isMediaShutDownOpen()) {
            // Common entries feed blacklistedSelfAdList and age-specific entries feed
            // filteredSelfAdList, matching the two processing steps in onAdListReady.
            blacklistedSelfAdList = filterByImage(adJsonBean.getCommon());
            filteredSelfAdList = filterByImage(adJsonBean.getSpecage());
        }
    }

    @Override
    protected void onAdListReady() {
        processBlacklistedSelfAds();
        processFilteredSelfAds();
    }

    @Override
    protected void onAdShown(ADDetailBean ad) {
        // 成功失败都下一张
        downloadAdImage(ad, new PictureAdDownloadCallback(this));
    }
}
