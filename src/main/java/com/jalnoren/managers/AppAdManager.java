/*
 * Holds one lazily created instance reached through the synchronized get(), so concurrent first
 * callers share the same object.
 */
package com.jalnoren.managers;

/**
 * 应用广告管理：广告令牌就绪后启动
 */
public class AppAdManager {

    private static AppAdManager instance;

    private AppAdManager() {
    }

    public static synchronized AppAdManager get() {
        if (instance == null) {
            instance = new AppAdManager();
        }
        return instance;
    }

    /**
     * 启动
     */
    public void startUp() {
    }
}
