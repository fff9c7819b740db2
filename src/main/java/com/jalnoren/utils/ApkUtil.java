package com.jalnoren.utils;

import android.content.pm.PackageManager;

import com.jalnoren.app.App;

import java.util.zip.ZipFile;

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
     * 国内渠道包但系统语言不是中文
     */
    public static boolean isDomesticChannelInternationalApp() {
        return !isInternationalApp() && UIUtil.getLanguageInt() > 2;
    }

    /**
     * apk文件是否完整（能作为zip打开）
     */
    public static boolean apkIsComplete(String path) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(path);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 包名用作文件名
     */
    public static String dealPackageName(String packageName) {
        return packageName == null ? "" : packageName.trim();
    }
}
