package com.jalnoren.utils.downloadutils;

import com.jalnoren.utils.UrlUtil;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 共用的Retrofit（Gson解析），接口各自传完整网址
 */
public class ApiManager {

    private static Retrofit retrofit;

    public static synchronized Retrofit get() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(UrlUtil.getURL4JalnorenManager())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
