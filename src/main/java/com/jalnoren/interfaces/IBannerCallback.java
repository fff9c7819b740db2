/*
 * Callback contract a banner ad implementation reports to across its lifecycle, from request
 * through exposure, click, leaving the app, dismissal and error; the DG-suffixed callbacks carry
 * no flag argument, while every other callback does.
 */
package com.jalnoren.interfaces;

/**
 * Describe:横幅广告回调接口
 */
public interface IBannerCallback {

    /**
     * 广告请求的时候调用
     */
    void onRequest(String flag);

    /**
     * 跳转出app
     */
    void onLeaveApp(String flag);

    /**
     * 广告创建的时候调用
     */
    void onCreate(String flag);

    /**
     * 广告曝光
     */
    void onExposure(String flag);

    void onExposureDG();

    void onErrorDG(String msg);

    /**
     * 广告关闭
     */
    void onDismiss(String flag);

    /**
     * 广告点击时回调
     */
    void onClick(String flag);

    /**
     * 广告请求失败调用
     */
    void onError(String flag, String msg);
}
