/*
 * Static bridge to the "JalnorenAd" plugin for ad data, local apk recommendation data, show
 * counters and ad web pages. Every method looks the plugin up afresh. When the lookup is null, the
 * String getters return "" and the void methods do nothing, so callers must treat "" as no data.
 * Arguments pass through unchanged, so the type strings callers use must match what the plugin
 * expects.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.bean.JsonInfoBean;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.plugin.babybusad.PluginJalnorenAd;

import java.util.List;

/**
 * 自家广告插件桥接，插件未加载时没有广告数据
 */
public class BBAdSystemPao {

    private static final String NAME = "JalnorenAd";

    /**
     * Asks PluginManager on every call instead of holding a reference, then casts the result to
     * PluginJalnorenAd.
     */
    private static PluginJalnorenAd plugin() {
        return (PluginJalnorenAd) PluginManager.get().getPlugin(NAME);
    }

    /**
     * 广告位的广告数据（JSON），没有时为空串
     */
    public static String getADData(String type) {
        // A null plugin yields "" rather than null; when the plugin is present, its own return
        // value is passed back unchecked.
        if (plugin() == null) {
            return "";
        }
        return plugin().getADData(type);
    }

    /**
     * 使用本地广告数据
     */
    public static void handleLocalData(String type) {
        if (plugin() != null) {
            plugin().handleLocalData(type);
        }
    }

    /**
     * 默认广告数据（JSON），没有时为空串
     */
    public static String getDefaultData(String kind) {
        // Same null handling as getADData: an absent plugin gives "" instead of default data.
        if (plugin() == null) {
            return "";
        }
        return plugin().getDefaultData(kind);
    }

    /**
     * 服务器广告列表交给各广告位
     */
    public static void onHandleData(List<JsonInfoBean> list, String type) {
        if (plugin() != null) {
            plugin().onHandleData(list, type);
        }
    }

    /**
     * 本地apk推荐数据（退屏"2"、左下角"4"、盒子"7"）
     */
    public static String getLocalApkData(String type) {
        // Absent plugin gives ""; the type codes listed above are forwarded untouched.
        if (plugin() == null) {
            return "";
        }
        return plugin().getLocalApkData(type);
    }

    public static void writeLocalApkShowNum(String type, String appKey, String adType) {
        if (plugin() != null) {
            plugin().writeLocalApkShowNum(type, appKey, adType);
        }
    }

    public static void handleLocalApkBlackListData(String type) {
        if (plugin() != null) {
            plugin().handleLocalApkBlackListData(type);
        }
    }

    /**
     * 自身广告展示计数，达到上限进黑名单
     */
    public static void writeShowTime(String key, String updateTime, String showNum) {
        if (plugin() != null) {
            plugin().writeShowTime(key, updateTime, showNum);
        }
    }

    /**
     * 打开广告位的广告网页（只有开屏"1"）
     */
    public static void openAdWebView(String type) {
        if (plugin() != null) {
            plugin().openAdWebView(type);
        }
    }

    /**
     * Overload with an explicit URL, report key and browser flag; all four strings reach the
     * plugin as given.
     */
    public static void openAdWebView(String adType, String url, String reportKey, String browserFlag) {
        if (plugin() != null) {
            plugin().openAdWebView(adType, url, reportKey, browserFlag);
        }
    }

    /**
     * Takes no arguments and returns nothing, so any result of the request stays inside the
     * plugin.
     */
    public static void requestParentCenterAd() {
        if (plugin() != null) {
            plugin().requestParentCenterAd();
        }
    }
}
