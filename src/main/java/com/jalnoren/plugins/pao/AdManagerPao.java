package com.jalnoren.plugins.pao;

/**
 * 广告插件对外接口
 */
public class AdManagerPao {

    /**
     * 移除横幅广告（广告插件接入后由其实现）
     */
    public static void removeBanner() {
    }
}
