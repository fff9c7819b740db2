/*
 * Wraps a Retrofit service for the pay-to-remove-ads flow: fetching the goods, creating a
 * server-signed Ali order and fetching Baidu order parameters. A lazily created singleton holds
 * one Service proxy built by ApiManager. Each public method forwards its arguments unchanged to
 * the matching Service method and returns a Call that runs only once the caller executes or
 * enqueues it. Every request is a form-encoded POST whose full address the caller supplies through
 * @Url. PayGoodsBean carries the same goods UUID, price and app ID that both order methods take.
 */
package com.jalnoren.plugin.payview.api;

import com.jalnoren.bean.BaseNetBean;
import com.jalnoren.plugin.payview.bean.AliOrderInfoBean;
import com.jalnoren.plugin.payview.bean.BaiduOrderInfoBean;
import com.jalnoren.plugin.payview.bean.PayGoodsBean;
import com.jalnoren.utils.downloadutils.ApiManager;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 支付接口
 */
public class PayApi {

    /**
     * The single shared instance, created by the first getInstance call and reused after that.
     */
    private static PayApi instance;

    /**
     * Proxy created once in the constructor; every request goes through it.
     */
    private final Service api;

    private PayApi() {
        api = ApiManager.get().create(Service.class);
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot both see null and build
     * two instances.
     */
    public static synchronized PayApi getInstance() {
        if (instance == null) {
            instance = new PayApi();
        }
        return instance;
    }

    /**
     * 付费去广告商品
     */
    public Call<BaseNetBean<PayGoodsBean>> getGoods(String url, String packName) {
        return api.getGoods(url, packName);
    }

    /**
     * 支付宝订单，由服务器签名
     */
    public Call<BaseNetBean<AliOrderInfoBean>> createAliOrder(String url, String androidId, String platform,
                                                              String packName, String appName, String time,
                                                              String deviceId, String aiolosId, String deviceModel,
                                                              String goodsUUID, String price, String appID) {
        // All twelve values are positional Strings, so swapping two arguments still compiles but
        // sends each value under the wrong form key.
        return api.createAliOrder(url, androidId, platform, packName, appName, time, deviceId, aiolosId,
                deviceModel, goodsUUID, price, appID);
    }

    /**
     * 百度钱包订单参数，由客户端签名
     */
    public Call<BaiduOrderInfoBean> createBaiduOrder(String url, String packName, String goodsUUID, String price, String appID) {
        return api.createBaiduOrder(url, packName, goodsUUID, price, appID);
    }

    interface Service {

        @FormUrlEncoded
        @POST
        Call<BaseNetBean<PayGoodsBean>> getGoods(@Url String url, @Field("package_name") String packName);

        @FormUrlEncoded
        @POST
        Call<BaseNetBean<AliOrderInfoBean>> createAliOrder(@Url String url,
                                                           @Field("android_id") String androidId,
                                                           @Field("platform") String platform,
                                                           @Field("package_name") String packName,
                                                           @Field("app_name") String appName,
                                                           @Field("time") String time,
                                                           @Field("device_id") String deviceId,
                                                           @Field("aiolos_id") String aiolosId,
                                                           @Field("device_model") String deviceModel,
                                                           @Field("goods_uuid") String goodsUUID,
                                                           @Field("price") String price,
                                                           @Field("app_id") String appID);

        /**
         * Unlike the other two calls, this response is not wrapped in BaseNetBean, because
         * BaiduOrderInfoBean carries its own status field.
         */
        @FormUrlEncoded
        @POST
        Call<BaiduOrderInfoBean> createBaiduOrder(@Url String url,
                                                  @Field("package_name") String packName,
                                                  @Field("goods_uuid") String goodsUUID,
                                                  @Field("price") String price,
                                                  @Field("app_id") String appID);
    }
}
