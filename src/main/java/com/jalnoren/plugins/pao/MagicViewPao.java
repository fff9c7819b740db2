/*
 * Asks the "MagicView" plugin to play an animation by type. A null lookup skips the call, so no
 * separate existence check is made.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.magicview.PluginMagicView;

/**
 * 主界面插件桥接，插件未加载时不做处理
 */
public class MagicViewPao {

    private static final String NAME = "MagicView";

    /**
     * 播放小伙伴的某类动画
     */
    public static void gotoLittleFriendsAnimation(int type, String str) {
        PluginMagicView plugin = (PluginMagicView) PluginManager.get().getPlugin(NAME);
        if (plugin != null) {
            plugin.playAnimationByType(type, str);
        }
    }
}
