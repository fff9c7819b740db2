/*
 * Plugin facade over the self-promotion ad code: onCreate refreshes the local ad store, and the
 * public methods forward ad data lookups, JSON handling and show-count writes to the AdManager and
 * AdDataSource singletons. The only state held here is the static folder path strings. The
 * four-argument openAdWebView is the one method that acts directly, launching the URL in an
 * external app.
 */
package com.jalnoren.plugin.babybusad;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.bean.JsonInfoBean;
import com.jalnoren.plugin.babybusad.localdata.AdDataSource;
import com.jalnoren.plugin.babybusad.manager.AdManager;
import com.jalnoren.plugins.pao.AdManagerPao;

import java.util.List;

/**
 * 自家广告插件：各广告位的广告列表、本地apk推荐和展示次数
 */
public class PluginJalnorenAd extends BasePlugin {

    /** SD卡上的广告json、广告、自身广告目录 */
    public static String JSON_FOLDER_PUB = "/.jalnoren/bb_data/";
    public static String AD_FOLDER_PUB = "/.jalnoren/bb_gg/";
    public static String SELFAD_FOLDER_PUB = "/.jalnoren/bb_zmt/";

    @Override
    public void onCreate() {
        AdManager.getInstance().refreshLocalStore();
    }

    public String getADData(String type) {
        return AdManager.getInstance().getAdDataByType(type);
    }

    public void handleLocalData(String type) {
        AdManager.getInstance().loadAds(type);
    }

    public void onHandleData(List<JsonInfoBean> list, String type) {
        AdManager.getInstance().handleJsonData(list, type);
    }

    /**
     * Forwards kind to AdManager.getCachedAdData and returns its string unchanged.
     */
    public String getDefaultData(String kind) {
        return AdManager.getInstance().getCachedAdData(kind);
    }

    public String getLocalApkData(String type) {
        return AdDataSource.getInstance().getData(type);
    }

    public void writeLocalApkShowNum(String type, String appKey, String adType) {
        AdDataSource.getInstance().update(type, appKey, adType);
    }

    public void handleLocalApkBlackListData(String type) {
        AdDataSource.getInstance().refresh(type);
    }

    /**
     * 自身广告展示计数，key 为 selfad_<广告位>_<标签>
     */
    public void writeShowTime(String key, String updateTime, String showNum) {
        // Forwards key, updateTime and showNum unchanged to AdManager.handleAdClick.
        AdManager.getInstance().handleAdClick(key, updateTime, showNum);
    }

    /**
     * This overload goes through AdManager, while the four-argument one below starts the view
     * intent itself.
     */
    public void openAdWebView(String type) {
        AdManager.getInstance().openAdWebView(type);
    }

    /**
     * 打开广告网页（没有内置网页，都用浏览器打开）
     */
    public void openAdWebView(String adType, String url, String reportKey, String browserFlag) {
        // A null or empty url returns without launching anything.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on a context that
        // is not an Activity; the flag keeps this launch valid from App.get().
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no installed app can handle the URI, startActivity throws ActivityNotFoundException,
        // which this method does not catch.
        App.get().startActivity(intent);
    }

    /**
     * 家长中心的插屏和条幅广告
     */
    public void requestParentCenterAd() {
        // Passes position id "101" to AdManagerPao.requestAdList; nothing is returned here.
        AdManagerPao.requestAdList("101");
    }
}
