package com.jalnoren.plugin.babybusad.adlist;

import com.jalnoren.bean.ADDetailBean;

/**
 * 解压完成：记下更新时间，再下载下一个
 */
class CustomAdSource$1$1 extends AdListLoader.AdUnzipCallback {
    final CustomAdSource$1 parent;
    final ADDetailBean ad;

    CustomAdSource$1$1(CustomAdSource$1 parent, ADDetailBean ad) {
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
