package com.qihoo360.replugin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.qihoo360.replugin.model.PluginInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the plugin host framework (not served here). A plugin is an APK file: installing it
 * reads its package and version from the file and records it (by package name), so later calls see
 * it; the event callbacks the app registered are told of each install's success or failure.
 * Starting an activity of an installed plugin starts the intent as it is; for a plugin that is not
 * installed the host callbacks are asked and nothing is started. Plugin code is not loaded.
 */
public class RePlugin {

    private static Context context;

    private static RePluginConfig config = new RePluginConfig();

    /** 已安装的插件，按包名 */
    private static final Map<String, PluginInfo> installed = new ConcurrentHashMap<>();

    /**
     * 宿主Application中接入
     */
    public static class App {
        public static void attachBaseContext(Application app, RePluginConfig config) {
            context = app;
            RePlugin.config = config;
        }
    }

    /**
     * 已安装插件的版本号，未安装为-1
     */
    public static int getPluginVersion(String pluginName) {
        PluginInfo info = pluginName == null ? null : installed.get(pluginName);
        return info == null ? -1 : info.getVersion();
    }

    public static boolean isPluginInstalled(String pluginName) {
        return pluginName != null && installed.containsKey(pluginName);
    }

    /**
     * 安装或覆盖安装插件包；失败返回null
     */
    public static PluginInfo install(String path) {
        PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(path, 0);
        if (archive == null) {
            onFailed(path, RePluginEventCallbacks.InstallResult.READ_PKG_INFO_FAIL);
            return null;
        }
        if (archive.versionCode < getPluginVersion(archive.packageName)) {
            onFailed(path, RePluginEventCallbacks.InstallResult.VERIFY_VER_FAIL);
            return null;
        }
        PluginInfo info = new PluginInfo(archive.packageName, archive.versionCode, path);
        installed.put(info.getPackageName(), info);
        if (config.getEventCallbacks() != null) {
            config.getEventCallbacks().onInstallPluginSucceed(info);
        }
        return info;
    }

    /**
     * 预加载插件；未安装时返回false
     */
    public static boolean preload(String pluginName) {
        // The real RePlugin.preload loads the plugin's code ahead of use; this stub only reports
        // whether it is installed.
        return isPluginInstalled(pluginName);
    }

    /**
     * 启动插件的Activity（intent的包名为插件名）
     */
    public static boolean startActivity(Context context, Intent intent) {
        String plugin = intent.getComponent() == null ? null : intent.getComponent().getPackageName();
        if (!isPluginInstalled(plugin)) {
            if (config.getCallbacks() != null) {
                config.getCallbacks().onPluginNotExistsForActivity(context, plugin, intent, 0);
            }
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    private static void onFailed(String path, RePluginEventCallbacks.InstallResult result) {
        if (config.getEventCallbacks() != null) {
            config.getEventCallbacks().onInstallPluginFailed(path, result);
        }
    }
}
