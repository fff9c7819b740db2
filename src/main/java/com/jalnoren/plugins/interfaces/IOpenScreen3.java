/*
 * Declares what an open-screen ad plugin must answer: whether it accepts a config, a preload that
 * reports to a callback, a readiness query and a show call.
 */
package com.jalnoren.plugins.interfaces;

import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IOpenScreenCallback;

/**
 * 开屏广告插件接口
 */
public interface IOpenScreen3 {

    /**
     * 插件是否支持该广告配置
     */
    boolean checkBanner(AdConfigItemBean config);

    void preloadOpenScreen(AdConfigItemBean config, IOpenScreenCallback callback);

    boolean isOpenScreenReady();

    void showOpenScreen();
}
