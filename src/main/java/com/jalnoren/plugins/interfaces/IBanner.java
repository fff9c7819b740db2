/*
 * Contract a banner ad plugin meets: report whether it supports a given ad config, preload for
 * that config, and build the banner view, passing the callback along.
 */
package com.jalnoren.plugins.interfaces;

import android.view.View;

import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IBannerCallback;

/**
 * 横幅广告插件接口
 */
public interface IBanner {

    /**
     * 插件是否支持该广告配置
     */
    boolean checkBanner(AdConfigItemBean config);

    void preloadBanner(AdConfigItemBean config, IBannerCallback callback);

    /**
     * 创建横幅广告控件，不能创建时为null
     */
    View createBannerView(AdConfigItemBean config, IBannerCallback callback);
}
