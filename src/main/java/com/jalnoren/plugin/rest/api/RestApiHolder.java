/*
 * Builds one RestApi lazily through ApiManager and returns that same instance to every caller.
 */
package com.jalnoren.plugin.rest.api;

import com.jalnoren.utils.downloadutils.ApiManager;

/**
 * 接口请求成员管理类
 */
public class RestApiHolder {

    private static RestApi restApi;

    public static RestApi getRestApi() {
        // The outer check skips the lock once the instance exists; the inner check keeps two
        // racing threads from each creating one.
        if (restApi == null) {
            synchronized (RestApiHolder.class) {
                if (restApi == null) {
                    restApi = ApiManager.get().create(RestApi.class);
                }
            }
        }
        return restApi;
    }
}
