package com.jalnoren.utils;

/**
 * 服务器网址，基础网址取自设置 jalnoren.server
 */
public class UrlUtil {

    /**
     * Every URL below is this base plus a relative path, so the property value must end with "/".
     * The property is read again on each call.
     */
    public static String getBaseUrl() {
        return System.getProperty("jalnoren.server", "http://127.0.0.1/");
    }

    /**
     * 广告总开关
     */
    public static String getAdSwitchUrl() {
        return getBaseUrl() + "ad/switch";
    }

    /**
     * 广告点位配置
     */
    public static String getAdConfigUrl() {
        return getBaseUrl() + "ad/config";
    }

    public static String getUrl4PublicKey() {
        return getBaseUrl() + "ad/pubkey";
    }

    public static String getUrl4Token() {
        return getBaseUrl() + "ad/token";
    }

    /**
     * 广告列表
     */
    public static String getUrl4Json() {
        return getBaseUrl() + "ad/list";
    }

    /**
     * 资源文件地址
     */
    public static String getUrl4ResourceUrl() {
        // Returns the same directory as getUrl4DefaultZip.
        return getBaseUrl() + "files/";
    }

    /**
     * 广告json的zip
     */
    public static String getUrl4DefaultZip() {
        // This is the same "files/" address as getUrl4ResourceUrl.
        return getBaseUrl() + "files/";
    }

    /**
     * 管理后台接口地址
     */
    public static String getURL4JalnorenManager() {
        return getBaseUrl();
    }

    /**
     * 付费解锁验证框标题
     */
    public static String getPayVerifyTitle() {
        return getBaseUrl() + "verify/title";
    }

    /**
     * 付费去广告商品
     */
    public static String getPayGoods() {
        return getBaseUrl() + "pay/goods";
    }

    /**
     * 支付宝订单签名
     */
    public static String getAliOrderInfo() {
        return getBaseUrl() + "pay/ali_order";
    }

    /**
     * 百度钱包订单
     */
    public static String getBaiduOrderInfo() {
        return getBaseUrl() + "pay/baidu_order";
    }

    /**
     * 在线视频列表（按包名）
     */
    public static String getVideoUrlByPackageName(String packageName) {
        // packageName is appended without URL encoding. A null value becomes the literal text
        // "null".
        return getBaseUrl() + "video/list/" + packageName;
    }
}
