/*
 * Sends the user to an app store details page for a package when a store app is present. openLink
 * falls back to the browser or a system download, and openMarketOrTip falls back to a toast. All
 * starts go through start, which prefers the current Activity.
 */
package com.jalnoren.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.managers.ApkDownloadManager;
import com.ralbetec.jalnoren.fingerprint.R;

/**
 * 应用商店工具
 */
public class MarketUtil {

    /**
     * 打开外链：有应用商店时跳转商店的应用详情，否则 openType 为1时用浏览器打开链接，其他用系统下载
     */
    public static void openLink(String url, String appKey, String shortName, String adType, int openType) {
        // Store availability is checked first, so a store, when present, wins over the given URL
        // and openType.
        if (checkDownloadMarket()) {
            start(marketIntent(appKey));
        } else if (TextUtils.isEmpty(url)) {
            LogUtil.e("openLink: no market and no url for " + appKey);
        } else if (openType == 1) {
            start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            ApkDownloadManager.get().download(url, appKey, adType, shortName);
        }
    }

    /**
     * 打开应用商店，没有应用商店时提示
     */
    public static void openMarketOrTip(String appKey, String name, String adInfo) {
        if (checkDownloadMarket()) {
            start(marketIntent(appKey));
        } else {
            ToastUtil.showToastShort(App.get().getString(R.string.market_not_found, name == null ? "" : name));
        }
    }

    /**
     * 是否有可下载应用的应用商店
     */
    public static boolean checkDownloadMarket() {
        return !App.get().getPackageManager().queryIntentActivities(marketIntent(App.get().getPackageName()), 0).isEmpty();
    }

    private static Intent marketIntent(String appKey) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appKey));
    }

    private static void start(Intent intent) {
        // Starting from the current Activity keeps the store in the caller's task; without one,
        // the application context needs NEW_TASK.
        Activity activity = App.get().curActivity;
        try {
            if (activity != null) {
                activity.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.get().startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            LogUtil.e("no activity for " + intent);
        }
    }

    /**
     * 没有可下载的应用商店时，交给其他能打开商店链接的应用
     */
    public static void openOtherMarket(String appKey) {
        // Skips checkDownloadMarket; if nothing handles the link, start only logs it.
        start(marketIntent(appKey));
    }
}
