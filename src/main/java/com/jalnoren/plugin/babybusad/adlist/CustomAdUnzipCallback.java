/*
 * Finishes a custom ad's unzip. It records the update value of the ad given at construction rather
 * than the one passed to onUnzipped, then moves the loader on to the next ad.
 */
package com.jalnoren.plugin.babybusad.adlist;

import com.jalnoren.bean.ADDetailBean;

/**
 * 解压完成：记下更新时间，再下载下一个
 */
class CustomAdUnzipCallback extends AdListLoader.AdUnzipCallback {
    final CustomAdDownloadCallback parent;
    final ADDetailBean ad;

    CustomAdUnzipCallback(CustomAdDownloadCallback parent, ADDetailBean ad) {
        // Binds the inner base class to the loader held by the parent callback.
        parent.outer.super();
        this.parent = parent;
        this.ad = ad;
    }

    @Override
    public void onUnzipped(ADDetailBean adBeanSelf) {
        parent.outer.saveLocalUpdateValue(ad);
        parent.outer.showNextAd();
    }
}
