package com.jalnoren.analytics;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the maker's Aiolos analytics SDK. Nothing is sent anywhere: each event call is kept
 * in {@link #records} as {kind, values...}; the device id is the system's Android id.
 */
public class AiolosAnalytics {

    /** Calls received, each as {kind ("record", "start", "end"), key, values...}. */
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
}
