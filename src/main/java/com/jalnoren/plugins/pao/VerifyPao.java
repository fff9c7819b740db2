/*
 * Opens the parental verification box through the "Verify" plugin, or does nothing when
 * PluginManager reports it absent.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.verify.PluginVerify;

/**
 * 家长验证插件桥接，插件未加载时不做处理
 */
public class VerifyPao {

    private static final String NAME = "Verify";

    /**
     * 引擎打开验证框，结果以8411返回，交给游戏
     */
    public static void showVerify(int kind, String place) {
        // Delegates with the fixed requestCode 8411, so results for boxes opened through this
        // overload arrive under that code.
        showVerify(kind, 8411, place);
    }

    public static void showVerify(int type, int requestCode, String source) {
        if (!PluginManager.get().checkPluginIsExist(NAME)) {
            return;
        }
        ((PluginVerify) PluginManager.get().getPlugin(NAME)).showVerify(type, requestCode, source);
    }
}
