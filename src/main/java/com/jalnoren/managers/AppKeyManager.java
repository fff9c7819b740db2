/*
 * Resolves the app key once at start-up and serves it afterwards; before startUp() runs,
 * getAppKey() returns the initial empty value.
 */
package com.jalnoren.managers;

import android.text.TextUtils;

import com.jalnoren.app.App;

/**
 * AppKey管理，启动时从meta-data读取应用的AppKey
 */
public class AppKeyManager {

    private static AppKeyManager instance;

    private String appKey = "";

    private AppKeyManager() {
    }

    public static synchronized AppKeyManager get() {
        if (instance == null) {
            instance = new AppKeyManager();
        }
        return instance;
    }

    public void startUp() {
        String key = App.get().METADATA.getString("APP_KEY");
        // A null or empty APP_KEY falls back to the package name, so after startUp() the key is
        // never empty for an installed app.
        appKey = TextUtils.isEmpty(key) ? App.get().getPackageName() : key;
    }

    public String getAppKey() {
        return appKey;
    }
}
