/*
 * Shows the rest screen through the "Rest" plugin, skipping the call when PluginManager reports
 * the plugin missing.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.rest.PluginRest;

/**
 * 休息插件桥接，插件未加载时不做处理
 */
public class RestPao {

    private static final String NAME = "Rest";

    public static void showRest() {
        if (!PluginManager.get().checkPluginIsExist(NAME)) {
            return;
        }
        ((PluginRest) PluginManager.get().getPlugin(NAME)).showRest();
    }
}
