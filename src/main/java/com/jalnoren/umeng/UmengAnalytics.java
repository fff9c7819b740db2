/*
 * Lazily created singleton wrapping Umeng. init reads the app key and channel from app metadata.
 * The Umeng send methods build an optional string map and call MobclickAgent with the application
 * object as context. Value events carry a duration or count as the int argument, and the age
 * variant adds the ParentCenter age string. sendEvent4Aiolos and startTrack go to AiolosAnalytics
 * instead, and the sendNow overloads delegate to their plain counterparts.
 */
package com.jalnoren.umeng;

import com.jalnoren.app.App;
import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.plugins.pao.ParentCenterPao;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计封装
 */
public class UmengAnalytics {

    private static UmengAnalytics instance;

    private UmengAnalytics() {
    }

    /**
     * synchronized, so two threads calling get at the same moment still end up sharing one
     * instance.
     */
    public static synchronized UmengAnalytics get() {
        if (instance == null) {
            instance = new UmengAnalytics();
        }
        return instance;
    }

    /**
     * 初始化友盟，AppKey与渠道来自meta-data
     */
    public void init() {
        App app = App.get();
        // Passes DEVICE_TYPE_PHONE, and null as the fifth argument, the push secret.
        UMConfigure.init(app, app.METADATA.getString("UMENG_APPKEY"), app.METADATA.getString("UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public void sendEvent(String eventId) {
        MobclickAgent.onEvent(App.get(), eventId);
    }

    public void sendEvent(String eventId, String label) {
        MobclickAgent.onEvent(App.get(), eventId, label);
    }

    public void sendEventWithMap(String eventId, String key, String value) {
        // Builds a one-entry map in which key is the attribute name, so ("play", "level", "3")
        // sends {level=3} under event "play".
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(App.get(), eventId, map);
    }

    /**
     * 数值事件（如时长）
     */
    public void sendEventValue(String eventId, int du) {
        // An empty map is still passed, because onEventValue takes attributes alongside the int
        // value.
        MobclickAgent.onEventValue(App.get(), eventId, new HashMap<String, String>(), du);
    }

    public void sendEventValueWithMap(String eventId, String key, String value, int du) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEventValue(App.get(), eventId, map, du);
    }

    /**
     * 数值事件，带上宝宝年龄
     */
    public void sendEventValueWithAge(String eventId, String value, int du) {
        Map<String, String> map = new HashMap<>();
        map.put("value", value);
        // The map has two fixed keys, "value" and "age". The age string comes from
        // ParentCenterPao.getAge4Umeng.
        map.put("age", ParentCenterPao.getAge4Umeng());
        MobclickAgent.onEventValue(App.get(), eventId, map, du);
    }

    /**
     * 交给Aiolos的事件
     */
    public void sendEvent4Aiolos(String key, String a, String b) {
        AiolosAnalytics.get().recordEvent(key, a, b);
    }

    /**
     * 广告统计；sendNow只是调用方的标记，事件一样交给友盟SDK
     */
    public void sendEvent(String eventId, String label, boolean sendNow) {
        sendEvent(eventId, label);
    }

    public void sendEventWithMap(String eventId, String key, String value, boolean sendNow) {
        // Like the labelled overload above, the flag is dropped and the map event goes out the
        // normal way.
        sendEventWithMap(eventId, key, value);
    }

    /**
     * 追踪事件，交给Aiolos
     */
    public void startTrack(String trackId, String a, String b, String c) {
        // All four strings go to AiolosAnalytics.recordEvent; nothing is sent to Umeng.
        AiolosAnalytics.get().recordEvent(trackId, a, b, c);
    }
}
