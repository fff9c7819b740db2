package com.jalnoren.plugin.admanager.b;

/**
 * 广告总开关回调
 */

public interface AdSwitchCallback {
    /**
     * 请求总开关成功回调方法
     */
    void onSuccess();

    /**
     * 请求总开关失败回调方法
     */
    void onFail(String desc);
}
