/*
 * Provides two lazily built Retrofit instances that share one OkHttpClient. The Rx instance uses
 * the API base URL from UrlUtil with an RxJava call adapter and Gson converter; the scalars
 * instance uses a fixed base URL and converts bodies to plain strings. The shared client stamps
 * common identity and signature headers onto every request, keeps a disk cache, retries on
 * connection failures and uses a five-second connect timeout.
 */
package com.jalnoren.plugin.uninstallfeedback.network;

import com.jalnoren.app.App;
import com.jalnoren.plugin.parentcenter.util.ClientInfo;
import com.jalnoren.plugin.parentcenter.util.UrlUtil;
import com.jalnoren.utils.downloadutils.requestheader.CommonHeaderUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 描述：Retrofit2 + RxJava
 */
public class RetrofitClient {


    private static OkHttpClient httpClient;

    private static Retrofit rxRetrofit;
    private static Retrofit scalarsRetrofit;


    /**
     * 构造函数私有化
     */
    private RetrofitClient() {
    }

    /**
     * 初始化RxJava支持的Retrofit
     */
    public static Retrofit getRxRetrofit() {
        if (rxRetrofit == null) {
            synchronized (RetrofitClient.class) {
                if (rxRetrofit == null) {
                    // The base URL is read once; the built Retrofit is cached, so later changes to
                    // UrlUtil do not reach it.
                    final String baseUrl = UrlUtil.INSTANCE.getApiBaseUrl();
                    // initHttpClient returns early when a client already exists, so both Retrofit
                    // instances always share one client.
                    initHttpClient();

                    rxRetrofit = new Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(httpClient)
                            .build();
                }
            }
        }
        return rxRetrofit;
    }

    /**
     * 初始化使用ScalarsConverterFactory的Retrofit
     */
    public static Retrofit getScalarsRetrofit() {
        if (scalarsRetrofit == null) {
            synchronized (RetrofitClient.class) {
                if (scalarsRetrofit == null) {
                    if (httpClient == null) {
                        initHttpClient();
                    }

                    // No call adapter is added, so services built from this instance return plain
                    // Call objects with String bodies.
                    scalarsRetrofit = new Retrofit.Builder()
                            .baseUrl("http://apps.example")
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .client(httpClient)
                            .build();
                }
            }
        }
        return scalarsRetrofit;
    }

    /**
     * 初始化Http请求的OkHttpClient
     */
    private static void initHttpClient() {
        // Only called inside the synchronized blocks on RetrofitClient.class, so this check and
        // the assignment below cannot race.
        if (httpClient != null) {
            return;
        }


        //设置缓存目录以及缓存大小100M
        Cache cache = new Cache(new File(App.get().getCacheDir(), "HttpCache"), 100 * 1024 * 1024);
        httpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // If ClientInfo throws, the request still goes out with an empty
                        // ClientHeaderInfo header instead of failing.
                        String clientHeaderInfo = "";
                        try {
                            clientHeaderInfo = ClientInfo.getClientHeaderInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Request request = chain.request();
                        Request.Builder builder = request.newBuilder();
                        // The sign header is computed from this same data string, so the two
                        // headers always describe the same value.
                        String data = CommonHeaderUtil.getCommonHeader(App.get());
                        builder.addHeader("CommonHeaderData", data)
                               .addHeader("CommonHeaderSign", CommonHeaderUtil.getMd5Sign(data))
                               .addHeader("CommonHeaderSignType", "md5")
                               .addHeader("ClientHeaderInfo", clientHeaderInfo)
                               .addHeader("User-Agent", App.get().getPackageName() + "_" + App.get().versionCode + "_AND");
                        return chain.proceed(builder.build());
                    }
                })
                .cache(cache)
                .retryOnConnectionFailure(true)
                .connectTimeout(5, TimeUnit.SECONDS)
                .build();
    }
}
