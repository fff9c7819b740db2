/*
 * Bridges the host to the RePlugin framework. On creation it asks BabyRePluginManager to fetch the
 * plugin list, and its other methods pass a package name to RePlugin's version, install, preload
 * and start calls. Install reads a jar named after the package from RePluginConfig's directory.
 * Starting an activity is gated by the manager's load-or-update check.
 */
package com.jalnoren.plugin.replugin;

import android.app.Activity;
import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugin.replugin.manager.BabyRePluginManager;
import com.qihoo360.replugin.RePlugin;

/**
 * 插件库（RePlugin）插件：启动时获取插件列表，安装、更新、预加载插件库
 */
public class PluginRePlugin extends BasePlugin {

    @Override
    public void onCreate() {
        BabyRePluginManager.getInstance().fetchPluginList(App.get());
    }

    /** 已安装的版本号，未安装为-1 */
    public int getRePluginVersionCode(String packageName) {
        return RePlugin.getPluginVersion(packageName);
    }

    public boolean isInstallRePlugin(String packageName) {
        return RePlugin.isPluginInstalled(packageName);
    }

    /** 安装插件库目录中的jar */
    public void installRePlugin(String packageName) {
        // The path is the directory (which ends in "/"), then the package name, then ".jar", e.g.
        // files dir + "/replugin/com.a.b.jar".
        RePlugin.install(RePluginConfig.getPluginDir() + packageName + ".jar");
    }

    /** 覆盖安装 */
    public void updateRePlugin(String packageName) {
        // Runs the same install call on the same path, so whatever jar is in the directory at that
        // moment gets installed.
        installRePlugin(packageName);
    }

    public void preloadRePlugin(String packageName) {
        RePlugin.preload(packageName);
    }

    /**
     * 启动插件的Activity，插件需更新时不启动
     */
    public void startActivity(Activity activity, Intent intent) {
        // The target plugin is the component's package name; an intent without a component passes
        // null to the manager.
        String pluginName = intent.getComponent() == null ? null : intent.getComponent().getPackageName();
        if (!BabyRePluginManager.getInstance().loadOrUpdatePlugin(activity, pluginName)) {
            return;
        }
        RePlugin.startActivity(activity, intent);
    }
}
