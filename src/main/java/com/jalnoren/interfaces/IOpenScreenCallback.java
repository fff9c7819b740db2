package com.jalnoren.interfaces;

/**
 * Describe:开屏广告回调接口
 */
public interface IOpenScreenCallback {

    /**
     * 广告初始化的时候调用
     */
    void onCreate(String flag);

    /**
     * 广告请求的时候调用
     */
    void onRequest(String flag);

    /**
     * 广告请求失败调用
     */
    void onError(String flag, String msg);

    /**
     * 广告点击时回调
     */
    void onClick(String flag);

    /**
     * 跳转出app
     */
    void onLeaveApp(String flag);


}
