package com.jalnoren.utils;

import android.content.pm.PackageManager;

import com.jalnoren.app.App;

/**
 * 应用包工具
 */
public class ApkUtil {

    /**
     * 是否为国际版
     */
    public static boolean isInternationalApp() {
        return App.get().METADATA.getBoolean("IS_INTERNATIONAL", false);
    }

    /**
     * 应用是否已安装
     */
    public static boolean isInstalled(String packageName) {
        try {
            App.get().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 当前应用名称
     */
    public static String getAppName() {
        return App.get().getApplicationInfo().loadLabel(App.get().getPackageManager()).toString();
    }

    /**
     * 服务器与本地文件用的应用包名（app_key）
     */
    public static String dealPackageName(String packageName) {
        return packageName;
    }
}
