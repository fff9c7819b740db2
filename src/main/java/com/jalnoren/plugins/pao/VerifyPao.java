package com.jalnoren.plugins.pao;

import com.jalnoren.managers.PluginManager;
import com.jalnoren.utils.LogUtil;

/**
 * 家长验证插件桥接，插件未加载时不做处理
 */
public class VerifyPao {

    private static final String NAME = "Verify";

    public static void showVerify(int kind, String place) {
        if (!PluginManager.get().checkPluginIsExist(NAME)) {
            return;
        }
    }

    public static void showVerify(int type, int requestCode, String source) {
        if (!PluginManager.get().checkPluginIsExist(NAME)) {
            LogUtil.e("VerifyPao", "showVerify " + type + " " + requestCode + " " + source + ": plugin not loaded");
            return;
        }
    }
}
