/*
 * Opens the exit-game dialog through the "Shutdown" plugin, returning without action when
 * PluginManager reports no such plugin.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.shutdown.PluginShutdown;

/**
 * 退出插件桥接，插件未加载时不做处理
 */
public class ShutdownPao {

    private static final String NAME = "Shutdown";

    public static void showExitGameDialog() {
        if (!PluginManager.get().checkPluginIsExist(NAME)) {
            return;
        }
        ((PluginShutdown) PluginManager.get().getPlugin(NAME)).showExitGameDialog();
    }
}
