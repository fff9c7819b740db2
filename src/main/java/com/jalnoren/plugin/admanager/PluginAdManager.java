/*
 * Thin plugin that hooks ad setup into the plugin lifecycle and forwards banner and open-screen
 * calls to the AdPluginManager and BannerManager singletons; it holds no state of its own.
 */
package com.jalnoren.plugin.admanager;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugin.admanager.c.AdPluginManager;
import com.jalnoren.plugin.admanager.manager.BannerManager;

/**
 * 广告管理插件：启动时初始化广告，回到应用时上报离开时长
 */
public class PluginAdManager extends BasePlugin {

    @Override
    public void onCreate() {
        // checkPlugins runs only after init has returned on the same instance.
        AdPluginManager.getInstance().init();
        AdPluginManager.getInstance().checkPlugins();
    }

    @Override
    public void onResume() {
        AdPluginManager.getInstance().resetAds();
    }

    public boolean showBanner() {
        return AdPluginManager.getInstance().showBanner();
    }

    public void removeBanner() {
        BannerManager.getInstance().removeBanner();
    }

    public boolean isOpenScreenReady() {
        return AdPluginManager.getInstance().hasAdReady();
    }

    public void showOpenScreen() {
        AdPluginManager.getInstance().showStartUpAd();
    }
}
