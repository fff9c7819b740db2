/*
 * Screen contract for the recommended-app ad slot; RecommendAdHelper drives it and
 * VideoOlActivity's inner RecommendAdSlot implements it.
 */
package com.jalnoren.plugin.videool.ui;

import android.view.animation.Animation;

/**
 * 视频界面的推荐应用广告位
 */
public interface AdView {

    void showTrafficTip();

    void showNoNetTip();

    /** 展示广告图 */
    void showAd(String localImagePath, String appKey);

    void hideAd();

    /** 新/热标签 */
    void setTagIcon(int resId);

    void animateAd(Animation animation);
}
