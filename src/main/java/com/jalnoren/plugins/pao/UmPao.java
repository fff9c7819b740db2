/*
 * Static front for Umeng analytics. Plain, labelled and keyed events go through UmengAnalytics,
 * page views go straight to MobclickAgent, and timed events are measured here. onEventBegin stores
 * a start time under "eventId_label", and onEventEnd removes it to report the elapsed
 * milliseconds. An end therefore counts only after a begin with the same pair.
 */
package com.jalnoren.plugins.pao;

import android.content.Context;

import com.jalnoren.app.App;
import com.jalnoren.umeng.UmengAnalytics;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计桥接
 */
public class UmPao {

    /** 计时事件的开始时间，key 为 事件id + 标签 */
    private static final Map<String, Long> EVENT_BEGIN = new HashMap<>();

    public static void sendEvent(String eventId) {
        UmengAnalytics.get().sendEvent(eventId);
    }

    public static void sendEvent(String eventId, String label) {
        UmengAnalytics.get().sendEvent(eventId, label);
    }

    public static void sendEventWithMap(String eventId, String key, String value) {
        UmengAnalytics.get().sendEventWithMap(eventId, key, value);
    }

    public static void beginPage(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public static void endPage(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * 计时事件开始
     */
    public static synchronized void onEventBegin(String eventId, String label, String accumulation) {
        // A repeated begin for the same pair overwrites the earlier start, so the duration counts
        // from the latest begin.
        EVENT_BEGIN.put(eventId + "_" + label, System.currentTimeMillis());
    }

    /**
     * 计时事件结束，上报 标签=累计值 及开始到结束的时长（毫秒）；没有开始过的事件不上报
     */
    public static synchronized void onEventEnd(Context context, String eventId, String label, String accumulation) {
        // remove both reads and clears the start, so a second end for the same pair finds null and
        // reports nothing. Example: a begin at 1000 ms and an end at 4500 ms report 3500.
        Long begin = EVENT_BEGIN.remove(eventId + "_" + label);
        if (begin == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put(label, accumulation);
        // The elapsed milliseconds are cast to int and sent as the event value, with the label as
        // the single attribute key and accumulation as its value.
        MobclickAgent.onEventValue(context, eventId, map, (int) (System.currentTimeMillis() - begin));
    }
}
