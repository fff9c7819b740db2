/*
 * Loader for ad slot "3". It keeps three lists with no switch check: APP ads filtered by package
 * and region, plus the common and age-specific image ads. Images are downloaded one after another,
 * and the queue continues on success and on failure. getSelfAd prefers the private APP ad JSON and
 * falls back to the self ad JSON.
 */
package com.jalnoren.plugin.babybusad.adlist;

import android.text.TextUtils;

import com.jalnoren.bean.ADDetailBean;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.downloadutils.DownloadInfo;

/**
 * 家长中心插屏广告，广告位"3"：先APP广告，再自身广告
 */
public class InfixAdSource extends AdListLoader {
    public InfixAdSource() {
        logTag = "插屏";
        storageSuffix = "infix/";
        super.initKeys("3");
    }

    @Override
    protected void onAdJsonParsed(ADJsonBean adJsonBean) {
        cachedAdList = filterByPackageAndRegion(adJsonBean.getAd());
        blacklistedSelfAdList = filterByImage(adJsonBean.getCommon());
        filteredSelfAdList = filterByImage(adJsonBean.getSpecage());
    }

    @Override
    protected void onAdListReady() {
        filterCachedAds();
        processBlacklistedSelfAds();
        processFilteredSelfAds();
    }

    @Override
    protected void onAdShown(ADDetailBean ad) {
        // Both outcomes call showNextAd, so a failed image is only logged and never stalls the
        // queue.
        downloadAdImage(ad, new ImageDownloadCallback() {
            @Override
            public void onStart(ADDetailBean ad) {
            }

            @Override
            public void onSuccess(ADDetailBean ad, DownloadInfo info) {
                showNextAd();
            }

            @Override
            public void onFailure(ADDetailBean ad, DownloadInfo info) {
                LogUtil.e(logTag, "图片下载失败--id=" + ad.getId());
                showNextAd();
            }
        });
    }

    @Override
    public String getSelfAd() {
        // The self ad JSON is used only when the private JSON for this slot is null or empty.
        String ad = getPrivateAdJson(adKey);
        if (!TextUtils.isEmpty(ad)) {
            return ad;
        }
        return getSelfAdJson();
    }
}
