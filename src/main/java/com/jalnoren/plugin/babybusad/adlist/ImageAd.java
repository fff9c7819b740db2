/*
 * Loader for ad slot "22", for image ads. While the video-recommend switch is on, it keeps the
 * common and single-age image lists, processes both once the list is ready, and downloads each
 * shown ad's image before moving on.
 */
package com.jalnoren.plugin.babybusad.adlist;

import com.jalnoren.bean.ADDetailBean;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.jalnoren.utils.ADUtil;

/**
 * 视频推荐自身广告，广告位"22"
 */
public class ImageAd extends AdListLoader {
    public ImageAd() {
        logTag = "视频推荐";
        storageSuffix = "mvre/";
        super.initKeys("22");
    }

    @Override
    protected void onAdJsonParsed(ADJsonBean adJsonBean) {
        if (ADUtil.isMediaMvReOpen()) {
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
        downloadAdImage(ad, new ImageAdDownloadCallback(this));
    }
}
