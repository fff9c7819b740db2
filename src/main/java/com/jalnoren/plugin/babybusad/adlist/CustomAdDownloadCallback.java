/*
 * Routes a CustomAdSource download result. Success unzips the file at the reported path with a
 * callback that also holds the ad, and failure advances to the next ad.
 */
package com.jalnoren.plugin.babybusad.adlist;

import com.jalnoren.bean.ADDetailBean;
import com.jalnoren.utils.downloadutils.DownloadInfo;

class CustomAdDownloadCallback extends AdListLoader.ImageDownloadCallback {
    final CustomAdSource outer;

    CustomAdDownloadCallback(CustomAdSource outer) {
        // This qualified call is required to give the inner base class its enclosing
        // CustomAdSource.
        outer.super();
        this.outer = outer;
    }

    @Override
    public void onSuccess(ADDetailBean ad, DownloadInfo body) {
        outer.unzipAdFile(body.path, ad, new CustomAdUnzipCallback(this, ad));
    }

    @Override
    public void onFailure(ADDetailBean ad, DownloadInfo body) {
        outer.showNextAd();
    }

    @Override
    public void onStart(ADDetailBean ad) {
    }
}
