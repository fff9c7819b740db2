/*
 * Keeps one shared Retrofit instance, built lazily on the first getRetrofit call from the API base
 * URL, an OkHttp client and the Gson and RxJava adapters. getRetrofit calls initOkHttpClient
 * inside its lock, so the OkHttp client, with its disk cache, header interceptor, retry on
 * connection failure and 5 second connect timeout, exists before the Retrofit builder needs it.
 * Both objects sit in static fields and are reused for the rest of the process. unescape is a
 * separate helper that turns backslash escape sequences in a string into the characters they stand
 * for.
 */
package com.jalnoren.plugin.parentcenter.net;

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

public class RetrofitClient {

    /**
     * Built once by initOkHttpClient and then used by every request sent through retrofit.
     */
    private static OkHttpClient okHttpClient;

    private static Retrofit retrofit;

    private RetrofitClient() {
    }


    /**
     * The outer check skips the lock once the instance exists; the check is repeated inside the
     * lock so a thread that waited there reuses the instance built by the thread ahead of it.
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (RetrofitClient.class) {
                if (retrofit == null) {
                    // The base URL is read only on first creation, so later changes to it are not
                    // seen by the cached instance.
                    String newBaseUrl=UrlUtil.INSTANCE.getApiBaseUrl();
                    // Must run before the builder below, which hands okHttpClient to client().
                    initOkHttpClient();
                    retrofit = new Retrofit.Builder()
                            .baseUrl(newBaseUrl)
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(okHttpClient)
                            .build();
                }
            }
        }
        return retrofit;
    }

    private static void initOkHttpClient() {
        if (okHttpClient == null) {
            // The cache lives in the HttpCache folder of the app cache directory, capped at 1024 *
            // 1024 * 100 = 104,857,600 bytes; read and write timeouts stay at OkHttp's defaults.
            Cache cache = new Cache(new File(App.get().getCacheDir(), "HttpCache"),
                    1024 * 1024 * 100);
            okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // If building the client info throws, the header is still added with
                            // this initial value so the request goes ahead.
                            String mClientInfo = "";
                            try {
                                mClientInfo = ClientInfo.getHeaderInfo();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Computed once per request and used for both the data header and its
                            // sign header, so the sign always matches the data sent.
                            String commonData = CommonHeaderUtil.getCommonHeader(App.get());
                            Request originalRequest = chain.request();
                            // addHeader appends rather than replaces; the User-Agent becomes
                            // package name, version code and AND joined by underscores.
                            Request.Builder requestBuilder = originalRequest.newBuilder()
                                    .addHeader("CommonHeaderData", commonData)
                                    .addHeader("CommonHeaderSign", CommonHeaderUtil.getMd5Sign(commonData))
                                    .addHeader("CommonHeaderSignType", "md5")
                                    .addHeader("ClientHeaderInfo", mClientInfo)
                                    .addHeader("User-Agent", App.get().getPackageName() + "_" + App.get().versionCode + "_AND");
                            Request request = requestBuilder.build();
                            return chain.proceed(request);
                        }
                    })
                    .cache(cache)
                    .retryOnConnectionFailure(true)//失败重连
                    .connectTimeout(5, TimeUnit.SECONDS)//超时
                    .build();
        }
    }

    public static String unescape(String str) {
        int i = 0;
        int len = str.length();
        char[] chars = new char[len];
        int count = 0;
        while (i < len) {
            char c = str.charAt(i++);
            if (c == '\\') {
                c = str.charAt(i++);
                if (c == 'u') {
                    int value = 0;
                    int k = 0;
                    while (k < 4) {
                        c = str.charAt(i++);
                        switch (c) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                value = (value << 4) + c - '0';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + c - 'A';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + c - 'a';
                                break;
                            default:
                                // Any non-hex character among the four aborts the whole
                                // conversion.
                                throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
                        }
                        k++;

                    }
                    // Four hex digits give at most 0xFFFF, so the cast to char loses nothing.
                    c = (char) value;
                } else if (c == 't') {
                    c = (char) 0x09;
                } else if (c == 'r') {
                    c = (char) 0x0d;
                } else if (c == 'n') {
                    c = (char) 0x0a;
                } else if (c == 'f') {
                    c = (char) 0x0c;
                }
            }
            // An unrecognised escape such as a doubled backslash leaves c as the escaped
            // character, so only the leading backslash is dropped.
            chars[count++] = c;
        }
        // Each escape reads at least two input characters and writes one, so count never exceeds
        // len and only the filled part is used.
        return new String(chars, 0, count);
    }

}
