/*
 * Lazily builds one shared Retrofit BoxApi proxy through ApiManager; the synchronized recheck
 * keeps racing first callers from each creating one.
 */
package com.jalnoren.plugin.box.api;

import com.jalnoren.utils.downloadutils.ApiManager;

public class ApiHolder {
    private static BoxApi service;

    public static BoxApi getService() {
        if (service == null) {
            synchronized (ApiHolder.class) {
                if (service == null) {
                    service = ApiManager.get().create(BoxApi.class);
                }
            }
        }
        return service;
    }
}
