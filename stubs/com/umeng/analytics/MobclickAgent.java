package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics SDK's event entry (the SDK is not served). Nothing is sent anywhere:
 * each event is kept in {@link #events} as "eventId" plus its attributes.
 */
public class MobclickAgent {

    /** The events received, in order: eventId -> attributes. */
    public static final List<Map.Entry<String, Map<String, String>>> events = new ArrayList<>();

    public static synchronized void onEvent(Context context, String eventId, Map<String, String> map) {
        events.add(new java.util.AbstractMap.SimpleEntry<String, Map<String, String>>(eventId, new HashMap<>(map)));
    }
}
