package com.jalnoren.aiolos;

import com.jalnoren.analytics.AiolosAnalytics;

/**
 * Stand-in for the maker's Aiolos tracker under its core name: the same tracker as
 * {@link AiolosAnalytics}, so each event lands in {@code AiolosAnalytics.records}. Sends nothing.
 */
public class Aiolos {

    private static final Aiolos instance = new Aiolos();

    public static Aiolos getInstance() {
        return instance;
    }

    public void recordEvent(String key, String value1, String value2) {
        AiolosAnalytics.get().recordEvent(key, value1, value2);
    }
}
