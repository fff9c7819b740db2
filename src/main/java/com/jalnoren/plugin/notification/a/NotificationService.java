package com.jalnoren.plugin.notification.a;

import com.jalnoren.plugin.notification.bean.NotifyBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 推送消息接口，传完整网址
 */
public interface NotificationService {

    /**
     * @param platform 平台
     * @param channel  渠道号
     * @param lang     语言
     * @param age      年龄
     */
    @FormUrlEncoded
    @POST
    Call<NotifyBean> fetchPushMessages(@Url String url, @Field("platform") String platform, @Field("channel") String channel, @Field("lang") String lang, @Field("age") String age);
}
