package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Umeng analytics SDK's event entry. Nothing is sent anywhere: each call is kept
 * in {@link #records} as {kind, id, attributes, value} so a run can see what the app reported.
 */
public class MobclickAgent {

    /** Calls received, each as {kind, id or page name, attribute map, value}. */
    public static final List<Object[]> records = new ArrayList<>();

    public static void onEvent(Context context, String eventId) {
        records.add(new Object[]{"event", eventId, new HashMap<String, String>(), 0});
    }

    public static void onEvent(Context context, String eventId, String label) {
        Map<String, String> map = new HashMap<>();
        map.put("label", label);
        records.add(new Object[]{"event", eventId, map, 0});
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        records.add(new Object[]{"event", eventId, new HashMap<>(map), 0});
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int du) {
        records.add(new Object[]{"value", eventId, new HashMap<>(map), du});
    }

    public static void onPageStart(String pageName) {
        records.add(new Object[]{"pageStart", pageName, new HashMap<String, String>(), 0});
    }

    public static void onPageEnd(String pageName) {
        records.add(new Object[]{"pageEnd", pageName, new HashMap<String, String>(), 0});
    }
}
