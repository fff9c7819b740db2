package com.jalnoren.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 自有统计封装
 */
public class AiolosAnalytics {

    private static AiolosAnalytics instance;

    /** 随事件上报的自定义字段 */
    private final Map<String, String> customStrings = new HashMap<>();

    private AiolosAnalytics() {
    }

    public static synchronized AiolosAnalytics get() {
        if (instance == null) {
            instance = new AiolosAnalytics();
        }
        return instance;
    }

    /**
     * 设置自定义字段
     */
    public void setCS(String key, String value) {
        customStrings.put(key, value);
    }
}
