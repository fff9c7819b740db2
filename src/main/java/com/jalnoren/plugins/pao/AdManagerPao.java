package com.jalnoren.plugins.pao;

import com.jalnoren.managers.PluginManager;

/**
 * 广告管理插件桥接，插件未加载时不做处理
 */
public class AdManagerPao {

    private static final String NAME = "AdManager";

    public static void requestAdList(String type) {
        if (!PluginManager.get().checkPluginIsExist(NAME)) {
            return;
        }
    }

    /**
     * 移除横幅广告（广告插件接入后由其实现）
     */
    public static void removeBanner() {
    }
}
