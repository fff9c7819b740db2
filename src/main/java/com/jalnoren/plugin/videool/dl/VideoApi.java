/*
 * Lazily builds one shared Retrofit service for the video list request; the endpoint URL is
 * supplied on each call through @Url.
 */
package com.jalnoren.plugin.videool.dl;

import com.jalnoren.utils.downloadutils.ApiManager;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 在线视频接口
 */
public class VideoApi {

    private static Service api;

    /**
     * synchronized stops two threads racing on the first call from creating two services.
     */
    public static synchronized Service getApi() {
        if (api == null) {
            api = ApiManager.get().create(Service.class);
        }
        return api;
    }

    public interface Service {

        /**
         * 视频列表
         */
        @FormUrlEncoded
        @POST
        Call<VideoListBean> fetchVideoList(@Url String url, @Field("pack_name") String packName, @Field("language") String language);
    }
}
