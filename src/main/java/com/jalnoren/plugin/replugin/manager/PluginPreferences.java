/*
 * Singleton over a SharedPreferences file that maps plugin package names to version numbers, plus
 * a helper that reads an archive's versionCode. A stored or returned 0 means no version is known.
 */
package com.jalnoren.plugin.replugin.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jalnoren.app.App;

import java.io.File;

/**
 * 存放每个插件库的版本号，用来判断是否存在插件库
 */
public class PluginPreferences {
    private static PluginPreferences instance = new PluginPreferences();
    private final String prefName = "baby_plugin_preferences";
    private SharedPreferences preferences;

    public static PluginPreferences getInstance() {
        return instance;
    }

    private PluginPreferences() {
        preferences = App.get().getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
    }

    public int getVersion(String pluginName) {
        if (TextUtils.isEmpty(pluginName)) {
            return 0;
        }
        return preferences.getInt(pluginName, 0);
    }

    public void setVersion(String pluginName, int version) {
        // Empty names and version 0 are ignored, so 0 stays reserved for "not recorded".
        if (TextUtils.isEmpty(pluginName) || version == 0) {
            return;
        }
        // commit writes synchronously on the calling thread before returning.
        preferences.edit().putInt(pluginName, version).commit();
    }


    public static int getApkVersionCode(File apk) {
        String path = apk.getPath();

        // Returns -1 when the archive cannot be parsed, so it does not match any positive version.
        PackageInfo info = App.get().getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (info == null) {
            return -1;
        }
        return info.versionCode;
    }
}
