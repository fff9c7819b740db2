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
     * 国内渠道包但系统语言不是中文
     */
    public static boolean isDomesticChannelInternationalApp() {
        return !isInternationalApp() && UIUtil.getLanguageInt() > 2;
    }
}
