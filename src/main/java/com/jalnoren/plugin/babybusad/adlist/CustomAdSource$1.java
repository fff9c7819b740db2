package com.jalnoren.plugin.babybusad.adlist;

import com.jalnoren.bean.ADDetailBean;
import com.jalnoren.utils.downloadutils.DownloadInfo;

/**
 * The downloaded file is unzipped and the ad is passed to the unzip callback; a failed download
 * moves on to the next ad.
 */
class CustomAdSource$1 extends AdListLoader.ImageDownloadCallback {
    final CustomAdSource outer;

    CustomAdSource$1(CustomAdSource outer) {
        outer.super();
        this.outer = outer;
    }

    @Override
    public void onSuccess(ADDetailBean ad, DownloadInfo body) {
        outer.unzipAdFile(body.path, ad, new CustomAdSource$1$1(this, ad));
    }

    @Override
    public void onFailure(ADDetailBean ad, DownloadInfo body) {
        outer.showNextAd();
    }

    @Override
    public void onStart(ADDetailBean ad) {
    }
}
