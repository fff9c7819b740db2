package com.jalnoren.plugin.admanager.b;

import com.jalnoren.bean.AdConfigItemBean;

import java.util.List;

/**
 * 请求广告点位接口的状态回调
 */

public interface AdConfigCallback {
    /**
     * 请求开屏广告点位接口成功
     */
    void onStartUpSuccess(List<AdConfigItemBean> items);

    /**
     * 请求条幅广告点位接口成功
     */
    void onBannerSuccess(List<AdConfigItemBean> items);

    /**
     * 请求广告接口失败
     */
    void onBannerFail(String desc);
}
