/*
 * Static helpers that check, download-state, install and launch other apps by package name, and
 * read a few facts about this app. They go through the platform PackageManager and the application
 * object from App.get(). Downloaded packages are looked up as "<package>.apk" under
 * C.Path.APK_PATH, which is also where installApk and installApkWithInfo tell InstallUtil to
 * install from. The multi-package helpers build maps by calling the single-package checks once per
 * entry.
 */
package com.jalnoren.utils;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.utils.downloadutils.InstallInfo;
import com.jalnoren.utils.downloadutils.InstallUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

/**
 * 应用包工具
 */
public class ApkUtil {

    /**
     * 是否为国际版
     */
    public static boolean isInternationalApp() {
        // An absent IS_INTERNATIONAL key in the app metadata counts as false.
        return App.get().METADATA.getBoolean("IS_INTERNATIONAL", false);
    }

    /**
     * 应用是否已安装
     */
    public static boolean isInstalled(String packageName) {
        try {
            // Flags 0 is enough because only the lookup's success matters; a missing package
            // throws and is reported as false.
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
        // True only when the metadata flag is off and UIUtil.getLanguageInt() returns more than 2.
        return !isInternationalApp() && UIUtil.getLanguageInt() > 2;
    }

    /**
     * 多个应用是否已安装，key为包名
     */
    public static Map<String, Boolean> isInstalleds(List appKeys) {
        Map<String, Boolean> map = new HashMap<>();
        for (Object appKey : appKeys) {
            // Each element is turned into a key with String.valueOf, so a null entry is checked as
            // "null" and duplicate entries end up as one map key.
            map.put(String.valueOf(appKey), isInstalled(String.valueOf(appKey)));
        }
        return map;
    }

    /**
     * apk是否已下载到公共目录，文件名为包名
     */
    public static boolean isDownloaded(String packageName) {
        // isFile is false both when the file is absent and when a directory has that name.
        return new File(C.Path.APK_PATH, packageName + ".apk").isFile();
    }

    /**
     * 多个apk是否已下载，key为包名
     */
    public static Map<String, Boolean> isDownloadeds(List appKeys) {
        Map<String, Boolean> map = new HashMap<>();
        for (Object appKey : appKeys) {
            map.put(String.valueOf(appKey), isDownloaded(String.valueOf(appKey)));
        }
        return map;
    }

    /**
     * 已安装应用的版本号，未安装为-1
     */
    public static int getApkVersionCode(String packageName) {
        try {
            PackageInfo info = App.get().getPackageManager().getPackageInfo(packageName, 0);
            // The -1 from the catch below lets callers compare against any real version code,
            // since an installed app's code is never negative.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * 安装公共目录下已下载的apk
     */
    public static void installApk(String packageName) {
        InstallUtil.get().installPublicDirApk(new InstallInfo(packageName));
    }

    /**
     * 启动应用，isCleanup为true时清掉该应用原有的任务栈；未安装时不处理
     */
    public static void launchApp(String packageName, boolean isCleanup) {
        Intent intent = App.get().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            LogUtil.e("no launch intent for " + packageName);
            return;
        }
        // NEW_TASK is needed because the start goes through the application context, not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isCleanup) {
            // CLEAR_TASK only takes effect together with NEW_TASK; it removes the target app's
            // existing task before the new activity starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        App.get().startActivity(intent);
    }

    /**
     * apk文件是否完整（能作为zip打开）
     */
    public static boolean apkIsComplete(String path) {
        ZipFile zip = null;
        try {
            // Opening reads only the archive's central directory, so entry contents are not
            // verified; any failure, including a missing file, gives false.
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
        // Null becomes an empty string; otherwise only surrounding whitespace is removed.
        return packageName == null ? "" : packageName.trim();
    }

    /**
     * 当前应用名称
     */
    public static String getAppName() {
        return App.get().getApplicationInfo().loadLabel(App.get().getPackageManager()).toString();
    }

    /**
     * 去除连击：距上次点击（App.lastTime）不足1秒时返回true
     */
    public static boolean clickLock(long currentTime) {
        // Only reads App.lastTime; callers must update it themselves. With lastTime 5000 and
        // currentTime 5800 the gap is 800 ms, so this returns true.
        return currentTime - App.get().lastTime < 1000;
    }

    /**
     * 安装公共目录下已下载的apk，from为统计用的来源信息
     */
    public static void installApkWithInfo(String packageName, String from) {
        InstallUtil.get().installPublicDirApk(new InstallInfo(packageName, from));
    }

    /**
     * 是否为推荐应用
     */
    public static boolean isRecommendApp(String packageName) {
        // Exact, case-sensitive match against a single fixed package name.
        return "com.ralbetec.jalnoren.recommendapp".equals(packageName);
    }
}
