package com.jalnoren.analytics;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's Aiolos analytics SDK. Nothing is sent anywhere: each event call is kept
 * in {@link #records} as {kind, values...}; the device id is the system's Android id.
 */
public class AiolosAnalytics {

    /** Calls received, each as {kind ("record", "start", "end", "track"), key, values...}. */
    public static final List<String[]> records = new ArrayList<>();

    private static AiolosAnalytics instance;

    public static synchronized AiolosAnalytics get() {
        if (instance == null) {
            instance = new AiolosAnalytics();
        }
        return instance;
    }

    public void recordEvent(String key, String... values) {
        add("record", key, values);
    }

    public void startEvent(String key, String... values) {
        add("start", key, values);
    }

    public void endEvent(String key) {
        add("end", key);
    }

    public String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static synchronized void add(String kind, String key, String... values) {
        List<String> list = new ArrayList<>();
        list.add(kind);
        list.add(key);
        list.addAll(Arrays.asList(values));
        records.add(list.toArray(new String[0]));
    }

    /** 随事件上报的自定义字段 */
    public void setCS(String key, String value) {
        add("cs", key, value);
    }

    /** 追踪事件：追踪id、名称与标签 */
    public void startTrack(String trackId, String name, String label) {
        add("track", trackId, name, label);
    }

    /** 追踪事件：追踪id、名称与各属性（记作 key=value） */
    public void startTrack(String trackId, String name, Map<String, String> properties) {
        List<String> values = new ArrayList<>();
        values.add(name);
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            values.add(entry.getKey() + "=" + entry.getValue());
        }
        add("track", trackId, values.toArray(new String[0]));
    }
}
