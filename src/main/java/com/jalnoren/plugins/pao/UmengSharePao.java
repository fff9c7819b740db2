/*
 * Asks the "UmengShare" plugin whether a share group's parameters are complete, answering false
 * when the plugin lookup returns null.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.umengshare.PluginUmengShare;

/**
 * 友盟分享插件桥接，插件未加载时为false
 */
public class UmengSharePao {

    private static final String NAME = "UmengShare";

    /**
     * 平台分享参数是否齐全：3 微信，2 QQ，1 新浪
     */
    public static boolean dataComplete(int group) {
        PluginUmengShare plugin = (PluginUmengShare) PluginManager.get().getPlugin(NAME);
        return plugin != null && plugin.dataComplete(group);
    }
}
