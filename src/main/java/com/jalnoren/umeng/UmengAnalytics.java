package com.jalnoren.umeng;

import com.jalnoren.app.App;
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
        UMConfigure.init(app, app.METADATA.getString("UMENG_APPKEY"), app.METADATA.getString("UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public void sendEvent(String eventId) {
        MobclickAgent.onEvent(App.get(), eventId);
    }

    public void sendEvent(String eventId, String label) {
        MobclickAgent.onEvent(App.get(), eventId, label);
    }

    public void sendEventWithMap(String eventId, String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(App.get(), eventId, map);
    }

    /**
     * 广告统计；sendNow只是调用方的标记，事件一样交给友盟SDK
     */
    public void sendEvent(String eventId, String label, boolean sendNow) {
        sendEvent(eventId, label);
    }

    public void sendEventWithMap(String eventId, String key, String value, boolean sendNow) {
        sendEventWithMap(eventId, key, value);
    }
}
