package com.jalnoren.plugin.admanager.b;

/**
 * Token请求回调
 */

public interface TokenCallback {

    /**
     * 请求Token成功的回调方法
     */
    void onTokenReceived(String token, String key, String params);

    /**
     * 请求Token失败的回调方法
     */
    void onTokenFail(String desc);

}
