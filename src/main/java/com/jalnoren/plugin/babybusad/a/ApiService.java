package com.jalnoren.plugin.babybusad.a;

import com.jalnoren.bean.AdConfigBean;
import com.jalnoren.bean.OpenTypeBean;
import com.jalnoren.bean.PubKeyBean;
import com.jalnoren.bean.ThirdPartyADBean;
import com.jalnoren.bean.TokenBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 广告服务器接口
 */
public interface ApiService {

    /**
     * 广告总开关
     */
    @FormUrlEncoded
    @POST
    Call<OpenTypeBean> postOpenType(@Url String url, @Field("platform") String platform, @Field("channel") String channel,
                                    @Field("pack_name") String packName, @Field("language") String language,
                                    @Field("manufacturer") String manufacturer, @Field("version_code") String versionCode);

    /**
     * 广告点位配置
     */
    @FormUrlEncoded
    @POST
    Call<AdConfigBean> postSDKKey(@Url String url, @Field("platform") String platform, @Field("pack_name") String packName,
                                  @Field("version_code") String versionCode, @Field("channel") String channel,
                                  @Field("language") String language, @Field("manufacturer") String manufacturer);

    /**
     * 服务器公钥
     */
    @GET
    Call<PubKeyBean> getPubKey(@Url String url);

    /**
     * 令牌
     */
    @FormUrlEncoded
    @POST
    Call<TokenBean> postToken(@Url String url, @Field("dsn") String dsn, @Field("key") String key, @Field("pubkey") String clientPubKey);

    /**
     * 广告列表（加密）
     */
    @FormUrlEncoded
    @POST
    Call<String> postADList(@Url String url, @Field("token") String token, @Field("key") String key, @Field("p") String p);

    /**
     * 国际版广告列表
     */
    @FormUrlEncoded
    @POST
    Call<String> postGoogleADList(@Url String url, @Field("ad_item") String adItem);

    /**
     * 广告监测地址（曝光、点击），返回内容不使用
     */
    @GET
    Call<String> getMiaozhenAnalytics(@Url String url);

    /**
     * 第三方广告
     */
    @GET
    Call<ThirdPartyADBean> requestThirtyPartyAd(@Url String url);
}
