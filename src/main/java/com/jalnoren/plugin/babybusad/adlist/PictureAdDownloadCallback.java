/*
 * Download callback for PictureAd, which needs no unpacking. Both outcomes log and then call
 * showNextAd, so a failed image never stalls the queue.
 */
package com.jalnoren.plugin.babybusad.adlist;

import com.jalnoren.bean.ADDetailBean;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.downloadutils.DownloadInfo;

class PictureAdDownloadCallback extends AdListLoader.ImageDownloadCallback {
    final PictureAd outer;

    PictureAdDownloadCallback(PictureAd outer) {
        // This qualified call is required to bind the inner base class to its enclosing PictureAd.
        outer.super();
        this.outer = outer;
    }

    @Override
    public void onSuccess(ADDetailBean ad, DownloadInfo body) {
        LogUtil.e(outer.logTag, "图片下载完成 ＝ " + ad.getId());
        outer.showNextAd();
    }

    @Override
    public void onFailure(ADDetailBean ad, DownloadInfo body) {
        LogUtil.e(outer.logTag, "图片下载失败");
        outer.showNextAd();
    }

    @Override
    public void onStart(ADDetailBean ad) {
    }
}
