/*
 * Declares the Retrofit endpoints the box plugin calls. Each call takes its full URL at call time
 * through @Url, and the two POST calls send their arguments as form-encoded fields.
 */
package com.jalnoren.plugin.box.api;

import com.jalnoren.plugin.box.bean.BaseRespBean;
import com.jalnoren.plugin.box.bean.ChannelBean;
import com.jalnoren.plugin.box.bean.IconLibBean;
import com.jalnoren.plugin.box.bean.NewAppListBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface BoxApi {
    /**
     * Returns a Call that does nothing until it is executed or enqueued; BoxManager enqueues
     * getIconLib and getNewApps with its own callbacks.
     */
    @GET
    Call<BaseRespBean<ChannelBean>> getChannels(@Url String url);

    @FormUrlEncoded
    @POST
    Call<IconLibBean> getIconLib(@Url String url, @Field("lang") String lang);

    /**
     * @param platform 平台
     * @param lang     语言
     * @param channel  渠道号
     */
    @FormUrlEncoded
    @POST
    Call<NewAppListBean> getNewApps(@Url String url, @Field("platform") String platform, @Field("lang") String lang, @Field("channel") String channel);
}
