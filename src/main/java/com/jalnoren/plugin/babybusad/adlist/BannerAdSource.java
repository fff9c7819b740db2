/*
 * Supplies the banner ad. Parsed ads are kept only while the banner switch is on and the build is
 * not a domestic-channel international app, and they are filtered when the list is ready. On
 * request it reads the stored JSON list under adKey and returns the first ad that is in time,
 * showable and openable, serialized as an ADMediaBean. An empty string means there is no ad, and
 * showing an ad starts no extra downloads.
 */
package com.jalnoren.plugin.babybusad.adlist;

import android.text.TextUtils;

import com.jalnoren.bean.ADDetailBean;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.jalnoren.utils.ADUtil;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class BannerAdSource extends AdListLoader {
    public BannerAdSource() {
        logTag = "游戏banner";
        storageSuffix = "banner/";
        super.initKeys("17");
    }

    @Override
    protected void onAdJsonParsed(ADJsonBean adJsonBean) {
        // When this condition fails, cachedAdList keeps its previous value and is not cleared.
        if (ADUtil.isAdBannerOpen() && !ApkUtil.isDomesticChannelInternationalApp()) {
            cachedAdList = filterByPackageAndRegion(adJsonBean.getAd());
        }
    }

    @Override
    protected void onAdListReady() {
        if (ADUtil.isAdBannerOpen()) {
            // The switch is checked again here, so banner ads are not queued while it is off.
            filterCachedAds();
        }
    }

    @Override
    protected void classifyAdList() {
        // Banner ads are not split into groups, and the whole list is saved as the default list.
        saveDefaultAdList();
    }

    @Override
    public String getSelfAd() {
        // The switch is read at request time, so turning banners off hides stored ads without
        // deleting them.
        if (ADUtil.isAdBannerOpen()) {
            String selfAd = getPrivateAdJson(adKey);
            if (!TextUtils.isEmpty(selfAd)) {
                return selfAd;
            }
        }
        return "";
    }

    @Override
    protected String getPrivateAdJson(String adKey) {
        String jsonString = SpUtil.getString(adKey, "");
        if (!TextUtils.isEmpty(jsonString)) {
            return findValidAdJson(jsonString);
        }
        return "";
    }

    @Override
    protected String findValidAdJson(String jsonString) {
        // The first match wins, so list order sets priority. For example, if the first ad is out
        // of time and the second passes all three checks, the second is returned.
        List<ADDetailBean> adList = new Gson().fromJson(jsonString, new TypeToken<List<ADDetailBean>>() {
        }.getType());
        for (ADDetailBean ad : adList) {
            // The checks short-circuit, so later ones are skipped once one fails.
            if (isInTime(ad) && canShowAd(ad) && isOpenable(ad)) {
                return toAdJson(ad);
            }
        }
        return "";
    }

    @Override
    public String toAdJson(ADDetailBean ad) {
        // Only these fields are copied. The app key and the full image URL come from base-class
        // helpers, and appLink takes the ad's openUrl.
        ADMediaBean adMediaBean = new ADMediaBean();
        adMediaBean.setIdent(ad.getIdent());
        adMediaBean.setShowNum(ad.getShowNum());
        adMediaBean.setAdType(ad.getAdType());
        adMediaBean.setMediaAge(ad.getMediaAge());
        adMediaBean.setVertiserId(ad.getVertiserId());
        adMediaBean.setAppKey(getAppKey(ad));
        adMediaBean.setAppName(ad.getAppName());
        adMediaBean.setAppLink(ad.getOpenUrl());
        adMediaBean.setAppImagePath(getFullImageUrl(ad));
        adMediaBean.setOpenType(ad.getOpenType());
        adMediaBean.setAdID(ad.getId());
        adMediaBean.setMediaType(ad.getMediaType());
        adMediaBean.setAppSize(ad.getAppSize());
        adMediaBean.setUpdateTime(ad.getUpdateTime());
        adMediaBean.setIsSystemBrowser(ad.getIsSystemBrowser());
        String str = new Gson().toJson(adMediaBean);
        LogUtil.e(logTag, "str = " + str);
        return str;
    }

    @Override
    protected void onAdShown(ADDetailBean ad) {
        // Do nothing
    }
}
