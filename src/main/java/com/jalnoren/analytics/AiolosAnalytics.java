package com.jalnoren.analytics;

import android.text.TextUtils;

import com.jalnoren.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Aiolos统计：记录事件，事件的各个值以"_"相连
 */
public class AiolosAnalytics {

    private static AiolosAnalytics instance;

    /** 已记录的事件：事件key|值 */
    public final List<String> events = new ArrayList<>();

    private AiolosAnalytics() {
    }

    public static synchronized AiolosAnalytics get() {
        if (instance == null) {
            instance = new AiolosAnalytics();
        }
        return instance;
    }

    /**
     * 记录事件
     */
    public synchronized void recordEvent(String eventId, String... values) {
        String event = eventId + "|" + TextUtils.join("_", values);
        LogUtil.e("Aiolos " + event);
        events.add(event);
    }
}
