/*
 * Supplies the launch-screen ad list as JSON, built from two cached ad lists and, when those fall
 * short, from default recommended ads. Parsed server JSON is filtered into two lists that
 * onAdListReady hands to the parent loader. addAdsToShow then admits each ad as either in-time or
 * not-yet-started, each kind under its own limit, and usedAppKeys keeps one app key from being
 * added twice. getSelfAd reads the caches, drops repeated app keys into
 * selectedAds/selectedAppKeys, and serializes one ad or up to four. onAdShown chains image
 * downloads by calling showNextAd after each one ends.
 */
package com.jalnoren.plugin.babybusad.adlist;

import android.text.TextUtils;

import com.jalnoren.bean.ADDetailBean;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.managers.DefaultSelfAdManager;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.jalnoren.utils.ADUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.downloadutils.DownloadInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页广告
 */
public class WelcomeAdSource extends AdListLoader {

    private List<String> usedAppKeys;          // 已加入展示列表的广告包名
    /**
     * Both selection lists are rebuilt on every loadMediaJson call, so picks from an earlier call
     * never carry over.
     */
    private List<ADDetailBean> selectedAds;    // 从缓存中选出的待使用广告
    private List<String> selectedAppKeys;      // 待使用广告的包名列表

    public WelcomeAdSource() {
        logTag = "左下角";
        storageSuffix = "welcomere/";
        super.initKeys("4");
    }

    @Override
    protected void onAdJsonParsed(ADJsonBean adObject) {
        // When the switch is off, the parent's lists keep whatever they held before.
        if (!ADUtil.isMediaWelcomReOpen()) {
            return;
        }
        // The common list is filtered into blacklistedSelfAdList and the age-specific list into
        // filteredSelfAdList, which onAdListReady processes next.
        blacklistedSelfAdList = filterByImage(adObject.getCommon());
        filteredSelfAdList = filterByImage(adObject.getSpecage());
    }

    @Override
    protected void onAdListReady() {
        // A fresh list each round, so keys from the last round no longer block ads; it must exist
        // before both process calls, because addAdToDataList records keys only when it is
        // non-null.
        usedAppKeys = new ArrayList<>();
        processBlacklistedSelfAds();
        processFilteredSelfAds();
    }

    @Override
    protected void onAdShown(ADDetailBean bean) {
        // Success and failure both call showNextAd, so one broken image does not stop the rest
        // from loading.
        downloadAdImage(bean, new ImageDownloadCallback() {
            @Override
            public void onStart(ADDetailBean bean) {
            }

            @Override
            public void onSuccess(ADDetailBean bean, DownloadInfo info) {
                LogUtil.e(logTag, "图片下载完成 ＝ " + bean.getId());
                showNextAd();
            }

            @Override
            public void onFailure(ADDetailBean bean, DownloadInfo info) {
                LogUtil.e(logTag, "图片下载失败");
                showNextAd();
            }
        });
    }

    @Override
    protected void addAdsToShow(List<ADDetailBean> dataList, String adType) {
        // An ad takes the first branch if its window is current, else the second if it has not
        // started; a used key or a full count for its branch skips it. For example, with
        // selfAdLimit 2 already reached, a third in-time ad is added only if ADUtil.notStarted
        // also holds for it and an independent slot is free.
        for (ADDetailBean bean : dataList) {
            // Once isFull is true the whole loop ends, not just this ad.
            if (isFull()) {
                return;
            }
            bean.setAdType(adType);
            // Checked once so both branches test the same key state.
            boolean appKeyUsed = isAppKeyUsed(getAppKey(bean));
            if (ADUtil.inTime(bean.getStartTime(), bean.getEndTime())
                    && selfAdCount < selfAdLimit
                    && !appKeyUsed) {
                selfAdCount++;
                addAdToDataList(bean);
            } else if (ADUtil.notStarted(bean.getStartTime())
                    && independentAdCount < independentAdLimit
                    && !appKeyUsed) {
                LogUtil.e(logTag, "未开始 ident==" + bean.getIdent());
                independentAdCount++;
                addAdToDataList(bean);
            }
        }
    }

    @Override
    public String getSelfAd() {
        if (ADUtil.isMediaWelcomReOpen()) {
            String finalJson = loadMediaJson();
            LogUtil.e(logTag, "获取数据 == " + finalJson);
            return finalJson;
        } else {
            return "";
        }
    }

    private String loadMediaJson() {
        selectedAds = new ArrayList<>();
        selectedAppKeys = new ArrayList<>();

        // 1. 从第一份缓存读取
        String cacheFirst = readSelfAdStoredValue(selfAdKeyFirst);
        if (!TextUtils.isEmpty(cacheFirst)) {
            addAdsFromJson(cacheFirst);
        }

        // 2. 年龄不为 0 时，再从第二份缓存读取
        String cacheAge = readSelfAdStoredValue(selfAdKeyVersioned);
        // The age is turned into a string so the comparison works whatever its type. An age of 0
        // skips the age cache even when it holds data, and the first cache is read first, so on a
        // repeated key the first cache's ad wins.
        if (!"0".equals("" + getAgeForSelfAd()) && !TextUtils.isEmpty(cacheAge)) {
            addAdsFromJson(cacheAge);
        }

        // 3. 构建最终 JSON
        return buildJsonByMode();
    }

    /**
     * 根据广告模式构建 JSON
     */
    private String buildJsonByMode() {
        if (ADUtil.isMediaWelcomReOnlyOne()) {
            return buildSingleJson();
        } else {
            return buildMultiJson();
        }
    }

    /**
     * 最多 4 个广告的模式
     */
    private String buildMultiJson() {
        List<ADMediaBean> beans = new ArrayList<>();
        // Four or more selected ads: the first four, in cache order, are used and the defaults are
        // never read.
        if (selectedAds != null && selectedAds.size() > 0) {
            for (ADDetailBean bean : selectedAds) {
                beans.add(toAdMediaBean(bean));
            }
        }

        // 至少4个时取前4个
        if (beans.size() >= 4) {
            List<ADMediaBean> result = beans.subList(0, 4);
            return new Gson().toJson(result);
        }

        // 不够4个，用默认数据填充
        List<ADMediaBean> result = fillWithRecommend(beans);
        return new Gson().toJson(result);
    }

    /**
     * 用默认推荐广告填充
     */
    private List<ADMediaBean> fillWithRecommend(List<ADMediaBean> beans) {
        // Reloads the shared defaultAdList on each call; a null or empty list returns the cached
        // ads unchanged.
        defaultAdList = DefaultSelfAdManager.get().getWeReList();
        if (defaultAdList == null || defaultAdList.size() <= 0) {
            return beans;
        }

        releaseDefaultBlacklistIfDone();

        for (DefaultDataBean item : defaultAdList) {
            String imgPath = getDefaultImage(item);
            // Paths not already under the recommend folder get it prefixed, so "a.png" becomes
            // "res/img/xx/g/recommend/a.png"; an already prefixed path is kept as is.
            if (!imgPath.startsWith("res/img/xx/g/recommend/")) {
                imgPath = "res/img/xx/g/recommend/" + imgPath;
            }
            if (!isDefaultAdAvailable(item, imgPath)) {
                continue;
            }
            // The local path is filled only when empty, so a path already set on the shared item
            // is kept.
            if (TextUtils.isEmpty(item.getLocalImagePath())) {
                item.setLocalImagePath(imgPath);
            }
            String appKey = ADUtil.getAppKeyWithChannel(item);
            // Skips defaults whose key a cached ad already took, and recording the key here also
            // blocks a second default with the same key.
            if (isAppKeyNotSelected(appKey)) {
                ADMediaBean viewData = toDefaultMediaBean(item);
                beans.add(viewData);
                selectedAppKeys.add(viewData.getAppKey());
                // The list enters with fewer than four items and grows by one at a time, so it
                // passes through four exactly and stops there.
                if (4 == beans.size()) {
                    return beans;
                }
            }
        }
        return beans;
    }

    /**
     * 仅 1 个广告的模式
     */
    private String buildSingleJson() {
        // Single mode uses only the first selected ad and never falls back to defaults; with no ad
        // it returns an empty string, not an empty JSON array.
        if (selectedAds.isEmpty() || selectedAds.get(0) == null) {
            return "";
        }
        ADMediaBean bean = toAdMediaBean(selectedAds.get(0));
        List<ADMediaBean> list = new ArrayList<>();
        list.add(bean);
        return new Gson().toJson(list);
    }

    /**
     * 从 JSON 缓存中添加广告
     */
    private void addAdsFromJson(String json) {
        Gson gson = new Gson();
        // An entry is kept only if it passes isValidAd, has a key not yet selected and passes
        // isNotInstalledAndNotBlacklisted. Its key is recorded at once, so later repeats in this
        // cache or the next one are rejected.
        List<ADDetailBean> list = gson.fromJson(json, new TypeToken<List<ADDetailBean>>() {
        }.getType());
        for (ADDetailBean bean : list) {
            if (isValidAd(bean)) {
                if (isAppKeyNotSelected(getAppKey(bean)) && isNotInstalledAndNotBlacklisted(bean)) {
                    selectedAds.add(bean);
                    selectedAppKeys.add(getAppKey(bean));
                }
            }
        }
    }

    /**
     * 判断 appKey 是否已在本次使用
     */
    private boolean isAppKeyUsed(String appKey) {
        // A null or empty list means no key is used yet.
        return usedAppKeys != null
                && usedAppKeys.size() > 0
                && usedAppKeys.contains(appKey);
    }

    /**
     * 判断 appKey 是否未被选中
     */
    private boolean isAppKeyNotSelected(String appKey) {
        // True when the list is null or empty.
        return selectedAppKeys == null
                || selectedAppKeys.size() <= 0
                || !selectedAppKeys.contains(appKey);
    }

    private void addAdToDataList(ADDetailBean bean) {
        if (assembleDataList == null || bean == null) {
            return;
        }
        assembleDataList.add(bean);
        // The ad is always appended, but its key is recorded only when non-empty and isInTime
        // holds, so an ad that has not started does not block another ad with the same key.
        if (usedAppKeys != null
                && !TextUtils.isEmpty(getAppKey(bean))
                && isInTime(bean)) {
            usedAppKeys.add(getAppKey(bean));
        }
    }

    @Override
    public String getEmptyJson() {
        // Built from defaults alone, with no cached ads and no key check: at most one in single
        // mode, otherwise at most four. For example, six available defaults give four, none
        // available gives "[]", and a null default list gives "".
        List<ADMediaBean> beans = new ArrayList<>();
        defaultAdList = DefaultSelfAdManager.get().getWeReList();
        if (defaultAdList != null && defaultAdList.size() > 0) {
            releaseDefaultBlacklistIfDone();
            for (DefaultDataBean item : defaultAdList) {
                String imgPath = getDefaultImage(item);
                if (!imgPath.startsWith("res/img/xx/g/recommend/")) {
                    imgPath = "res/img/xx/g/recommend/" + imgPath;
                }
                if (!isDefaultAdAvailable(item, imgPath)) {
                    continue;
                }
                if (TextUtils.isEmpty(item.getLocalImagePath())) {
                    item.setLocalImagePath(imgPath);
                }
                ADMediaBean viewData = toDefaultMediaBean(item);
                beans.add(viewData);
            }
            if (ADUtil.isMediaWelcomReOnlyOne()) {
                // Math.min covers the no-default case, where subList(0, 1) on an empty list would
                // throw.
                List<ADMediaBean> list = beans.subList(0, Math.min(1, beans.size()));
                return new Gson().toJson(list);
            }
            if (beans.size() > 4) {
                List<ADMediaBean> result = beans.subList(0, 4);
                return new Gson().toJson(result);
            }
            return new Gson().toJson(beans);
        }
        return "";
    }

    @Override
    protected void endRequest() {
        // isRequesting is cleared only after the parent's endRequest has run.
        super.endRequest();
        isRequesting = false;
    }
}
