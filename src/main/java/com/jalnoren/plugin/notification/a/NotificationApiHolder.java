/*
 * Lazily creates one shared NotificationService through ApiManager. A recheck inside the class
 * lock makes threads that raced for it reuse the first instance.
 */
package com.jalnoren.plugin.notification.a;

import com.jalnoren.utils.downloadutils.ApiManager;

public class NotificationApiHolder {

    private static NotificationService api;

    public static NotificationService getApi() {
        if(api == null) {
            synchronized (NotificationApiHolder.class) {
                if(api == null) {
                    api = ApiManager.get().create(NotificationService.class);
                }
            }
        }
        return api;
    }
}
