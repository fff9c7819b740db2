/*
 * Download callback for PackageAd. It sends an analytics event with the ad id when a download
 * starts and another on success, then unzips the file through a PackageAdUnzipCallback. A failure
 * sends no event and moves to the next ad.
 */
package com.jalnoren.plugin.babybusad.adlist;

import com.jalnoren.bean.ADDetailBean;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.downloadutils.DownloadInfo;

class PackageAdDownloadCallback extends AdListLoader.ImageDownloadCallback {
    final PackageAd outer;

    PackageAdDownloadCallback(PackageAd outer) {
        // This qualified call is required to bind the inner base class to its enclosing PackageAd.
        outer.super();
        this.outer = outer;
    }

    @Override
    public void onStart(ADDetailBean ad) {
        UmengAnalytics.get().sendEvent("5865125b5c6346cc9e16dbc39fd3746a", ad.getId());
    }

    @Override
    public void onSuccess(ADDetailBean ad, DownloadInfo body) {
        UmengAnalytics.get().sendEvent("74b93e22813344719b7d5923dd67a8ef", ad.getId());
        // The unzip runs only after the success event has been sent.
        outer.unzipAdFile(body.path, ad, new PackageAdUnzipCallback(this));
    }

    @Override
    public void onFailure(ADDetailBean ad, DownloadInfo body) {
        outer.showNextAd();
    }
}
