package com.jalnoren.plugin.box;

/**
 * 盒子配置
 */
public class BoxConfig {
    /** 不记录大家都在玩列表的宿主包名 */
    public static String[] skipPackages = {};
}
