/*
 * Forwards one share request (platform, title, text, image path and URL) to the "UmengShare"
 * plugin after PluginManager confirms it exists; otherwise nothing happens.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.umengshare.PluginUmengShare;

/**
 * 分享插件桥接，插件未加载时不做处理
 */
public class SharePao {

    private static final String NAME = "UmengShare";

    public static void shareOne(int platform, String title, String text, String imagePath, String url, int x, int y) {
        if (!PluginManager.get().checkPluginIsExist(NAME)) {
            return;
        }
        ((PluginUmengShare) PluginManager.get().getPlugin(NAME)).shareOne(platform, title, text, imagePath, url);
    }
}
