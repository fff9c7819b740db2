package com.jalnoren.managers;

/**
 * 自家默认广告管理
 */
public class DefaultSelfAdManager {

    private static DefaultSelfAdManager instance;

    private DefaultSelfAdManager() {
    }

    public static synchronized DefaultSelfAdManager get() {
        if (instance == null) {
            instance = new DefaultSelfAdManager();
        }
        return instance;
    }

    /**
     * 启动：加载默认广告列表
     */
    public void startUp() {
    }
}
