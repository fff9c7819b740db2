/*
 * Sends two banner analytics events: one records how an ad-slot load ended, the other why a banner
 * was blocked, with the given string as the detail.
 */
package com.jalnoren.plugin.admanager.d;

import com.jalnoren.umeng.UmengAnalytics;

/**
 * 条幅广告统计
 */
public class BannerStats {

    /**
     * 点位请求统计
     */
    public static void reportBannerLoad(String param) {
        UmengAnalytics.get().sendEvent("CB72F632D2445301029580B0543C4D22", param, true);
    }

    /**
     * 展示阻塞统计
     */
    public static void reportBannerBlocked(String param) {
        UmengAnalytics.get().sendEvent("B2FE2671CAA3F0AD1329214F358234AE", param, true);
    }

}
