/*
 * Lazily builds two shared ApiService instances, one from ApiManager's default instance and one
 * from its string instance. Each uses double-checked locking on the class, so repeated calls
 * return the same object.
 */
package com.jalnoren.plugin.babybusad.a;

import com.jalnoren.utils.downloadutils.ApiManager;

/**
 * Api工厂
 */

public class ApiFactory {

    private static ApiService api;
    private static ApiService stringApi;

    public static ApiService getApi() {
        if (api == null) {
            synchronized (ApiFactory.class) {
                if (api == null) {
                    api = ApiManager.get().create(ApiService.class);
                }
            }
        }
        return api;
    }

    public static ApiService getStringApi() {
        if (stringApi == null) {
            synchronized (ApiFactory.class) {
                if (stringApi == null) {
                    stringApi = ApiManager.getStringInstance().create(ApiService.class);
                }
            }
        }
        return stringApi;
    }

}
