package com.jalnoren.plugins.pao;

/**
 * 家长中心插件桥接，插件未加载时不做处理
 */
public class ParentCenterPao {

    /**
     * 是否已付费；没有家长中心插件时不会登录，也就未付费
     */
    public static boolean isPaid() {
        return false;
    }
}
