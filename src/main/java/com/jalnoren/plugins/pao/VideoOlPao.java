/*
 * Passes a video category to the "VideoOl" plugin's showVideo, doing nothing when PluginManager
 * reports the plugin absent.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.videool.PluginVideoOl;

/**
 * 在线视频插件桥接，插件未加载时不做处理
 */
public class VideoOlPao {

    private static final String NAME = "VideoOl";

    public static void showVideo(String category) {
        if (!PluginManager.get().checkPluginIsExist(NAME)) {
            return;
        }
        ((PluginVideoOl) PluginManager.get().getPlugin(NAME)).showVideo(category);
    }
}
