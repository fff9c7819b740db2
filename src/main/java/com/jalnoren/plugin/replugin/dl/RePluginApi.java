/*
 * Holds two lazily built Retrofit services for the plugin server. The list service uses Gson to
 * parse JSON into BabyRePluginResponseBean. The download service uses the scalars converter, so
 * the download-address response arrives as a raw String for the caller to parse. Both take
 * UrlUtil's base URL when they are built, but each call gives its full address through @Url.
 */
package com.jalnoren.plugin.replugin.dl;

import com.jalnoren.utils.UrlUtil;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 插件库接口，地址由RePluginConfig给出
 */
public class RePluginApi {

    /**
     * Built by the first getInstance call and then reused, so the base URL is read only at that
     * moment.
     */
    private static ListApi listApi;

    private static DownloadApi downloadApi;

    public interface ListApi {
        /** 插件列表 */
        @GET
        Call<BabyRePluginResponseBean> getPluginList(@Url String url, @Query("package") String hostPackage,
                                                     @Query("version") String versionName, @Query("channel") String channel);
    }

    /**
     * The plugin version is sent as an int and the host version code as a String; both end up as
     * query text.
     */
    public interface DownloadApi {
        /** 插件下载地址：{"data":{"url":"相对地址"}} */
        @GET
        Call<String> getRePluginDownloadUrl(@Url String url, @Query("package") String hostPackage,
                                            @Query("version_code") String versionCode, @Query("channel") String channel,
                                            @Query("plugin_package") String pluginPackage, @Query("plugin_version") int pluginVersion);
    }

    /**
     * Returns the list service and builds it only once; synchronized so that concurrent first
     * calls create a single instance.
     */
    public static synchronized ListApi getInstance() {
        if (listApi == null) {
            listApi = new Retrofit.Builder()
                    .baseUrl(UrlUtil.getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ListApi.class);
        }
        return listApi;
    }

    public static synchronized DownloadApi getDownloadApi() {
        if (downloadApi == null) {
            downloadApi = new Retrofit.Builder()
                    .baseUrl(UrlUtil.getBaseUrl())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build()
                    .create(DownloadApi.class);
        }
        return downloadApi;
    }
}
