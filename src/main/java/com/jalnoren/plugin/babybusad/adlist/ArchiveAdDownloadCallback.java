/*
 * Handles an ArchiveAd download result. A finished file is unzipped from its reported path through
 * a new ArchiveAdUnzipCallback, and a failure moves straight on to the next ad.
 */
package com.jalnoren.plugin.babybusad.adlist;

import com.jalnoren.bean.ADDetailBean;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.downloadutils.DownloadInfo;

class ArchiveAdDownloadCallback extends AdListLoader.ImageDownloadCallback {
    final ArchiveAd outer;

    ArchiveAdDownloadCallback(ArchiveAd outer) {
        // Java needs this qualified call so that the inner base class gets its enclosing
        // ArchiveAd.
        outer.super();
        this.outer = outer;
    }

    @Override
    public void onSuccess(ADDetailBean ad, DownloadInfo file) {
        LogUtil.e(outer.logTag, "info.path ==" + file.path);
        outer.unzipAdFile(file.path, ad, new ArchiveAdUnzipCallback(this));
    }

    @Override
    public void onFailure(ADDetailBean ad, DownloadInfo body) {
        outer.showNextAd();
    }

    @Override
    public void onStart(ADDetailBean ad) {
    }
}
