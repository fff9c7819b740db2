/*
 * Bridge to the "Box" plugin. Each public method first checks PluginManager.checkPluginIsExist and
 * only then fetches and casts the plugin through plugin().
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.box.PluginBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 盒子插件桥接，插件未加载时不做处理
 */
public class BoxPao {

    private static final String NAME = "Box";

    private static PluginBox plugin() {
        return (PluginBox) PluginManager.get().getPlugin(NAME);
    }

    /**
     * 本地盒子是否可打开：需要盒子插件，且盒子有内容可展示
     */
    public static boolean isOpenLocalBox() {
        // && short-circuits, so plugin() is reached only when the existence check passes; with no
        // plugin the result is false.
        return PluginManager.get().checkPluginIsExist(NAME) && plugin().isOpenLocalBox();
    }

    public static void openLocalBox() {
        if (!PluginManager.get().checkPluginIsExist(NAME)) {
            return;
        }
        plugin().openLocalBox();
    }

    public static void playBoxMovie(String filePath) {
        if (!PluginManager.get().checkPluginIsExist(NAME)) {
            return;
        }
        plugin().playBoxMovie(filePath);
    }

    /**
     * 大家都在玩的包名列表；没有盒子插件时为空
     */
    public static List<String> getEnjoyData() {
        if (!PluginManager.get().checkPluginIsExist(NAME)) {
            // Returns a new mutable empty list on each call, so callers can add to it without
            // touching shared state.
            return new ArrayList<>();
        }
        return plugin().getEnjoyData();
    }
}
