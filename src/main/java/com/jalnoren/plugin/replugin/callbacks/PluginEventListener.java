/*
 * Hooks RePlugin install events and records an analytics event with the plugin's package name and
 * version, both for failed and for successful installs. On failure, the name and version are read
 * from the archive at the given path. If that archive cannot be parsed, nothing is recorded.
 */
package com.jalnoren.plugin.replugin.callbacks;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.app.App;
import com.qihoo360.replugin.RePluginEventCallbacks;
import com.qihoo360.replugin.model.PluginInfo;

public class PluginEventListener extends RePluginEventCallbacks {

    public PluginEventListener(Context context) {
        super(context);
    }


    @Override
    public void onInstallPluginFailed(String path, InstallResult result) {
        super.onInstallPluginFailed(path, result);
        // 上报插件包名和版本号
        PackageInfo info = App.get().getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (info == null) {
            return;
        }
        String packageName = info.packageName;
        int versionCode = info.versionCode;
        Aiolos.getInstance().recordEvent("eb4f8040-5c7c-4147-851d-a4769370e3fa", packageName, versionCode + "");
    }

    @Override
    public void onInstallPluginSucceed(PluginInfo info) {
        super.onInstallPluginSucceed(info);
        // On success, the values come from the installed PluginInfo rather than from the file.
        String packageName = info.getPackageName();
        int version = info.getVersion();
        // 上报插件包名和版本号
        Aiolos.getInstance().recordEvent("29e18fa7-51fa-4cf0-878b-99251f7095c1", packageName, version + "");
    }
}
