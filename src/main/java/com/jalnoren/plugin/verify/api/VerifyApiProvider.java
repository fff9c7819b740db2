/*
 * Lazily creates one VerifyApi from ApiManager's shared instance and returns that same object on
 * every later call, guarded by double-checked locking on the class.
 */
package com.jalnoren.plugin.verify.api;

import com.jalnoren.utils.downloadutils.ApiManager;

/**
 * 描述：VerifyApi 的单例提供类
 */
public class VerifyApiProvider {

    private static VerifyApi api;

    public static VerifyApi getApi() {

        if (api == null) {
            synchronized (VerifyApiProvider.class) {
                if (api == null) {
                    api = ApiManager.get().create(VerifyApi.class);
                }
            }
        }
        return api;
    }
}
