/*
 * Maps server advertiser type codes to the names under which ad plugins are looked up, and
 * provides a fixed list of banner adapter names.
 */
package com.jalnoren.plugin.admanager.manager;

import android.text.TextUtils;

import com.jalnoren.app.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:广告和服务器上的标示的映射
 */
public class AdvertiserMapper {

    /**
     * Filled on the first call and reused after that; every caller receives the same mutable list.
     */
    private static List<String> bannerAdapterNames;

    public static List<String> getBannerAdapterNames() {
        if (bannerAdapterNames == null) {
            bannerAdapterNames = new ArrayList<>();
            bannerAdapterNames.add("BaiduMobAds");
            bannerAdapterNames.add("Skydex");
            bannerAdapterNames.add("Gdt");
            bannerAdapterNames.add("OppoNativeBanner");
            bannerAdapterNames.add("CustomBanner");
        }
        return bannerAdapterNames;
    }

    /**
     * Types "2" and "12" resolve by channel: "Skydex" on A023, "BaiduMobAds" otherwise. Unknown
     * codes return "". A null type throws NullPointerException, as any switch on a String does.
     */
    public static String getAdapterName(String type) {
        switch (type) {
            case "2":
            case "12":
                return TextUtils.equals("A023", App.get().channel) ? "Skydex" : "BaiduMobAds";
            case "13":
                return "Gdt";
            case "11":
                return "OppoNativeBanner";
            case "99":
                return "CustomBanner";
            case "14":
                return "VivoAd";
            default:
                return "";
        }
    }
}
