package com.jalnoren.utils.downloadutils;

import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit实例：json解析与原样字符串两种
 */
public class ApiManager {

    /**
     * 回调在UI线程执行
     */
    private static final Executor UI_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Retrofit callbacks are posted to the UI thread through UIUtil.postTaskSafely, not
            // through the default executor.
            UIUtil.postTaskSafely(command);
        }
    };

    private static Retrofit retrofit;
    private static Retrofit stringRetrofit;

    /**
     * The instance is built once, on first use. The base URL is read only then, so later changes
     * to jalnoren.server do not reach it. synchronized stops two callers from building two
     * instances.
     */
    public static synchronized Retrofit get() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(UrlUtil.getBaseUrl())
                    .callbackExecutor(UI_EXECUTOR)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Same as get(), but response bodies are returned as plain strings, not parsed by Gson.
     */
    public static synchronized Retrofit getStringInstance() {
        if (stringRetrofit == null) {
            stringRetrofit = new Retrofit.Builder()
                    .baseUrl(UrlUtil.getBaseUrl())
                    .callbackExecutor(UI_EXECUTOR)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        }
        return stringRetrofit;
    }
}
