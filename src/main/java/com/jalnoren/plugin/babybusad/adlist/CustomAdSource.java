/*
 * Loader for ad slot "11", whose material is a zip archive. It keeps the APP ad list only while
 * the custom switch is on, and downloads each queued ad's zip through a callback chain that
 * records the update value and continues with the next ad. Later, getSelfAd reads the stored ad
 * array. It returns the first ad that is inside its time window, is under its show limit and needs
 * no refresh, as JSON pointing at the ad's local folder.
 */
package com.jalnoren.plugin.babybusad.adlist;

import android.text.TextUtils;

import com.jalnoren.bean.ADDetailBean;
import com.jalnoren.bean.LocalADBean;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.jalnoren.utils.ADUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SpUtil;
import com.google.gson.Gson;

/**
 * 自定义广告，广告位"11"
 * 素材是zip，解压到广告目录后按更新时间判断是否可用，返回本地目录
 */
public class CustomAdSource extends AdListLoader {
    public CustomAdSource() {
        logTag = "自定义";
        storageSuffix = "custom/";
        super.initKeys("11");
    }

    @Override
    protected void onAdJsonParsed(ADJsonBean adJsonBean) {
        if (ADUtil.isAdCustomOpen()) {
            // When the switch is off, the cached list is not assigned here, so this slot adds no
            // APP ads.
            cachedAdList = filterByPackageAndRegion(adJsonBean.getAd());
        }
    }

    @Override
    protected void onAdListReady() {
        filterCachedAds();
    }

    @Override
    protected void onAdShown(ADDetailBean ad) {
        // Passing this loader lets the unzip callback reach saveLocalUpdateValue and showNextAd
        // once the archive is unpacked.
        downloadAdZip(ad, ad.getZip(), new CustomAdDownloadCallback(this));
    }

    @Override
    protected boolean needsDownload(ADDetailBean ad) {
        // An ad is downloaded again only when its local material needs a refresh.
        return needsRefresh(ad);
    }

    @Override
    public String getSelfAd() {
        if (ADUtil.isAdCustomOpen()) {
            // Returns an empty string when the switch is off or when nothing is stored under
            // adKey.
            String json = SpUtil.getString(adKey, "");
            if (!TextUtils.isEmpty(json)) {
                return findValidAdJson(json);
            }
        }
        return "";
    }

    /**
     * 第一个在时间内、未超展示次数且已解压的广告
     */
    @Override
    protected String findValidAdJson(String adJson) {
        // The stored value is a JSON array of ads, so array order sets priority: the first ad
        // passing all three checks wins, and an empty array gives "".
        ADDetailBean[] adList = new Gson().fromJson(adJson, ADDetailBean[].class);
        for (ADDetailBean ad : adList) {
            if (isInTime(ad) && canShowAd(ad) && !needsRefresh(ad)) {
                // 记录广告展示次数
                recordShow(ad);
                // The show is recorded before the result is built, so every call that returns an
                // ad counts as one show.
                LocalADBean data = new LocalADBean();
                data.setAdId(ad.getId());
                // The folder path is the ad's base storage path, so the caller loads the unpacked
                // material locally.
                data.setFolderPath(getBasePath(ad));
                data.setExposureUrl(ad.getExposureUrl());
                data.setVertiserId(ad.getVertiserId());
                data.setOpenUrl(ad.getOpenUrl());
                data.setIsSystemBrowser(ad.getIsSystemBrowser());
                data.setAppName(ad.getAppName());
                data.setAppKey(getAppKey(ad));
                data.setOpenType(ad.getOpenType());
                String json = new Gson().toJson(data);
                LogUtil.e(logTag, "获取数据 ＝ " + json);
                return json;
            }
        }
        return "";
    }
}
