/*
 * Supplies the startup ad. Parsing fills a paid-ad list when the startup switch is on and the
 * build is not a domestic-channel international app, plus three self-ad lists when the media
 * switch is on, and onAdListReady processes each of them. getSelfAd tries stored paid ads first,
 * then a third-party placeholder when that is enabled and ready, then independent and then plain
 * self ads, answering "" when none apply. findValidAdJson sets currentAd, which the getters for
 * open URL, id and browser flag read. Shown ads download their image, with analytics at start and
 * success.
 */
package com.jalnoren.plugin.babybusad.adlist;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.ADDetailBean;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.managers.DefaultSelfAdManager;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ADUtil;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.DownloadInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class StartUpAdSource extends AdListLoader {
    public StartUpAdSource() {
        logTag = "开屏";
        storageSuffix = "startup/";
        super.initKeys("1");
    }

    @Override
    protected void onAdJsonParsed(ADJsonBean adJsonBean) {
        if (ADUtil.isAdStartUpOpen() && !ApkUtil.isDomesticChannelInternationalApp()) {
            cachedAdList = filterByPackageAndRegion(adJsonBean.getAd());
        }

        // This block does not depend on the paid-ad switch, so either block may run alone.
        if (ADUtil.isMediaStartUpOpen()) {
            // The independent list is filtered by channel and region; the other two lists are
            // filtered only by image.
            pendingSelfAdList = filterByChannelAndRegion(adJsonBean.getInde());
            blacklistedSelfAdList = filterByImage(adJsonBean.getCommon());
            filteredSelfAdList = filterByImage(adJsonBean.getSpecage());
        }
    }

    @Override
    protected void onAdListReady() {
        // The four lists are processed in this fixed order, one call each.
        filterCachedAds();
        processSelfAdList();
        processBlacklistedSelfAds();
        processFilteredSelfAds();
    }

    @Override
    protected void onAdShown(ADDetailBean ad) {
        // Both outcomes call showNextAd, so the queue advances whether or not the image arrives.
        downloadAdImage(ad, new ImageDownloadCallback() {
            @Override
            public void onStart(ADDetailBean ad) {
                reportAdDownloadStart(ad);
            }

            @Override
            public void onSuccess(ADDetailBean ad, DownloadInfo body) {
                reportAdDownloadSuccess(ad);
                showNextAd();
            }

            @Override
            public void onFailure(ADDetailBean ad, DownloadInfo body) {
                LogUtil.e(logTag, "图片下载失败--id=" + ad.getId());
                reportSelfAdFailure(ad);
                showNextAd();
            }
        });
    }

    @Override
    public String getImageUrl(ADDetailBean ad) {
        String image = App.get().isScreenVertical ? ad.getVerticalImage() : ad.getImage();
        return UrlUtil.getUrl4ResourceUrl() + image;
    }

    @Override
    public String getSelfAd() {
        LogUtil.e(logTag, "=== getLocalApkData ===");
        // An empty paid result falls through to the fallback chain.
        if (ADUtil.isAdStartUpOpen() && !ApkUtil.isDomesticChannelInternationalApp()) {
            String selfAd = getPrivateAdJson(adKey);
            LogUtil.e(logTag, "getAdData === " + selfAd);
            if (!TextUtils.isEmpty(selfAd)) {
                return selfAd;
            }
        }
        return getFallbackAdJson();
    }

    private String getFallbackAdJson() {
        // The third-party path needs all three conditions; otherwise media ads are tried, and they
        // may also yield "".
        if (ADUtil.isThirdAdStartupOpen()
                && AdManagerPao.isOpenScreenReady()
                && !ApkUtil.isDomesticChannelInternationalApp()) {
            return getThirdAdJson();
        } else {
            return getMediaAdJson();
        }
    }

    private String getThirdAdJson() {
        ADMediaBean thirdAdBean = new ADMediaBean();
        // Only adType is set, and every other field is left unset.
        thirdAdBean.setAdType("thirdad");
        String str = new Gson().toJson(thirdAdBean);
        LogUtil.e(logTag, "str = " + str);
        return str;
    }

    private String getMediaAdJson() {
        if (ADUtil.isMediaStartUpOpen()) {
            return getIndependentOrSelfAdJson();
        }
        return "";
    }

    private String getIndependentOrSelfAdJson() {
        // Independent self ads take priority, and getSelfAdJson is tried only when they yield
        // nothing.
        String inde = getPrivateAdJson(independentSelfAdKey);
        LogUtil.e(logTag, "getIndependentAdData === " + inde);
        if (!TextUtils.isEmpty(inde)) {
            return inde;
        }
        return getSelfAdJson();
    }

    public String getCurrentAdOpenUrl() {
        // Returns "" until findValidAdJson has chosen an ad through its first branch.
        if (currentAd != null) {
            return currentAd.getOpenUrl();
        } else {
            return "";
        }
    }

    final void reportSelfAdFailure(ADDetailBean ad) {
        // The failure event is sent only for adType "selfad".
        if ("selfad".equals(ad.getAdType())) {
            sendAdEvent("a5daca3494a4459dbe297232d2f0a15e", ad);
        }
    }

    final void reportAdDownloadStart(ADDetailBean ad) {
        // The download-start event is sent only for types that ADUtil.isAd accepts.
        if (ADUtil.isAd(ad.getAdType())) {
            sendDownloadStartEvent(ad);
        }
    }

    private void sendDownloadStartEvent(ADDetailBean ad) {
        UmengAnalytics.get().sendEventWithMap("81213C15B554E6CA6AA62181F02590DA", ADUtil
                .getOpenTypeString(ad.getOpenType()), ad.getId());
    }

    final void reportAdDownloadSuccess(ADDetailBean ad) {
        // The download-success event is sent only for types that ADUtil.isAd accepts.
        if (ADUtil.isAd(ad.getAdType())) {
            sendDownloadSuccessEvent(ad);
        }
    }

    private void sendDownloadSuccessEvent(ADDetailBean ad) {
        UmengAnalytics.get().sendEventWithMap("5CF41279B210AA7EEF97EBEED44C028A", ADUtil
                .getOpenTypeString(ad.getOpenType()), ad.getId());
    }

    public String getCurrentAdId() {
        if (currentAd != null) {
            return currentAd.getId();
        } else {
            return "";
        }
    }

    public String getSystemBrowserFlag() {
        if (currentAd != null) {
            return currentAd.getIsSystemBrowser();
        } else {
            return "";
        }
    }

    /**
     * 获取一个可以显示的广告信息数据
     */
    @Override
    protected String findValidAdJson(String adJson) {
        List<ADDetailBean> adList = new Gson().fromJson(adJson, new TypeToken<List<ADDetailBean>>() {
        }.getType());
        for (ADDetailBean ad : adList) {
            // Only the first branch sets currentAd and records a show. A self ad that fails it is
            // still returned when it is not installed and not blacklisted, and any other valid ad
            // is returned only on Wi-Fi.
            if (isValidAd(ad)) {
                if (canShowAd(ad) && isOpenable(ad)) {
                    currentAd = ad;
                    // 记录广告展示次数
                    recordShow(ad);
                    return toAdJson(ad);
                } else if (ADUtil.isSelfAd(ad.getAdType())) {
                    if (isNotInstalledAndNotBlacklisted(ad)) {
                        return toAdJson(ad);
                    }
                } else if (NetUtil.isWiFiActive()) {
                    return toAdJson(ad);
                }
            }
        }
        return "";
    }

    @Override
    public String getEmptyJson() {
        // defaultAdList is replaced with the startup list before the default JSON is built from
        // it.
        defaultAdList = DefaultSelfAdManager.get().getStartUpList();
        return getDefaultAdJson();
    }

    @Override
    protected String getDefaultImage(DefaultDataBean defaultData) {
        return App.get().isScreenVertical ? defaultData.getVerticalImage() : defaultData.getImage();
    }

    @Override
    protected String getImagePath(ADDetailBean ad) {
        return App.get().isScreenVertical ? ad.getVerticalImage() : ad.getImage();
    }

    @Override
    protected boolean hasImage(ADDetailBean ad){
        // Unlike the rest source, no audio is required; only the image for the current orientation
        // must be set.
        return App.get().isScreenVertical ? !TextUtils.isEmpty(ad.getVerticalImage()) : !TextUtils.isEmpty(ad.getImage());
    }
}
