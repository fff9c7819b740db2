/*
 * Finishes an unlock ad unzip by recording the unzipped ad's update value on the owning loader,
 * then moving on to the next ad.
 */
package com.jalnoren.plugin.babybusad.adlist;

import com.jalnoren.bean.ADDetailBean;

/**
 * 解压完成：记下更新时间，再下载下一个
 */
class PackageAdUnzipCallback extends AdListLoader.AdUnzipCallback {
    final PackageAdDownloadCallback parent;

    PackageAdUnzipCallback(PackageAdDownloadCallback parent) {
        // Binds the inner base class to the loader held by the parent callback.
        parent.outer.super();
        this.parent = parent;
    }

    @Override
    public void onUnzipped(ADDetailBean adBeanSelf) {
        parent.outer.saveLocalUpdateValue(adBeanSelf);
        parent.outer.showNextAd();
    }
}
