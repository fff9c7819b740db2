/*
 * Singleton that forwards startActivity to the "RePlugin" plugin when PluginManager reports it
 * present, and otherwise drops the request.
 */
package com.jalnoren.plugins.pao;

import android.app.Activity;
import android.content.Intent;

import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.replugin.PluginRePlugin;

/**
 * 插件库桥接，插件未加载时不做处理
 */
public class RePluginPao {

    private static final String NAME = "RePlugin";

    /**
     * Created once when the class loads; the object has no fields besides the constants, so all
     * callers share it freely.
     */
    private static final RePluginPao instance = new RePluginPao();

    public static RePluginPao getInstance() {
        return instance;
    }

    public void startActivity(Activity activity, Intent intent) {
        if (!PluginManager.get().checkPluginIsExist(NAME)) {
            return;
        }
        ((PluginRePlugin) PluginManager.get().getPlugin(NAME)).startActivity(activity, intent);
    }
}
