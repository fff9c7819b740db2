/*
 * Forwards showHint to the "Alarm" plugin and returns early when PluginManager reports it absent,
 * so callers need no existence check of their own.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.timer.PluginAlarm;

/**
 * 提醒插件桥接，插件未加载时不做处理
 */
public class AlarmPao {

    private static final String NAME = "Alarm";

    public static void showHint(String type) {
        if (!PluginManager.get().checkPluginIsExist(NAME)) {
            return;
        }
        ((PluginAlarm) PluginManager.get().getPlugin(NAME)).showHint(type);
    }
}
