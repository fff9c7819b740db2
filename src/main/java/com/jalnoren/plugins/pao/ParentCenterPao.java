package com.jalnoren.plugins.pao;

import com.jalnoren.managers.PluginManager;

/**
 * 家长中心插件桥接，插件未加载时不做处理
 */
public class ParentCenterPao {

    private static final String NAME = "ParentCenter";

    public static void showParentCenter() {
        if (!PluginManager.get().checkPluginIsExist(NAME)) {
            return;
        }
    }

    /**
     * 友盟统计用的登录状态及宝宝年龄；没有家长中心插件时不会登录
     */
    public static String getAge4Umeng() {
        return "未登录";
    }
}
