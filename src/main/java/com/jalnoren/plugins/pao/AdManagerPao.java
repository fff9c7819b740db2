/*
 * Static bridge that forwards open-screen and banner calls to the plugin registered as
 * "AdManager". When the lookup gives null, it does nothing or returns false.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.admanager.PluginAdManager;
import com.jalnoren.plugin.admanager.c.AdPluginManager;

/**
 * 广告管理插件桥接，插件未加载时不做处理
 */
public class AdManagerPao {

    private static final String NAME = "AdManager";

    /**
     * No reference is cached, so each public method asks PluginManager twice. The cast fails if
     * the object registered under this name is not a PluginAdManager.
     */
    private static PluginAdManager plugin() {
        return (PluginAdManager) PluginManager.get().getPlugin(NAME);
    }

    /**
     * 开屏广告是否已准备好
     */
    public static boolean isOpenScreenReady() {
        return plugin() != null && plugin().isOpenScreenReady();
    }

    public static void showOpenScreen() {
        if (plugin() != null) {
            plugin().showOpenScreen();
        }
    }

    public static boolean showBanner() {
        return plugin() != null && plugin().showBanner();
    }

    /**
     * 请求广告位的广告列表
     */
    public static void requestAdList(String type) {
        if (plugin() != null) {
            // The null check only gates the call; the request itself goes to the AdPluginManager
            // singleton, not to the looked-up plugin.
            AdPluginManager.getInstance().requestAdList(type);
        }
    }

    public static void removeBanner() {
        if (plugin() != null) {
            plugin().removeBanner();
        }
    }
}
