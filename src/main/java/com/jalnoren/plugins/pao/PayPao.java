package com.jalnoren.plugins.pao;

import com.jalnoren.managers.PluginManager;

/**
 * 支付插件桥接
 */
public class PayPao {

    private static final String NAME = "Pay";

    /**
     * 是否有支付插件
     */
    public static boolean hasPayPlugin() {
        return PluginManager.get().checkPluginIsExist(NAME);
    }
}
