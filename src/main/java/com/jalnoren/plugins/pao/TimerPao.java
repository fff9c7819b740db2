/*
 * Three guarded calls into the "Timer" plugin. Each checks existence, then looks the plugin up
 * again and casts it to PluginTimer.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.timer.PluginTimer;

/**
 * 计时插件对外接口，插件未加载时不做处理
 */
public class TimerPao {

    private static final String NAME = "Timer";

    /**
     * 重置休息与使用计时
     */
    public static void resetRestUseTime() {
        // The plugin call made here is resetUseTime.
        if (!PluginManager.get().checkPluginIsExist(NAME)) {
            return;
        }
        ((PluginTimer) PluginManager.get().getPlugin(NAME)).resetUseTime();
    }

    /**
     * startTime and stopTime pass straight through. Nothing here tracks whether timing is running,
     * so pairing the two calls is up to callers.
     */
    public static void startTime() {
        if (!PluginManager.get().checkPluginIsExist(NAME)) {
            return;
        }
        ((PluginTimer) PluginManager.get().getPlugin(NAME)).startTime();
    }

    public static void stopTime() {
        if (!PluginManager.get().checkPluginIsExist(NAME)) {
            return;
        }
        ((PluginTimer) PluginManager.get().getPlugin(NAME)).stopTime();
    }
}
