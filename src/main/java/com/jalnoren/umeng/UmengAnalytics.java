package com.jalnoren.umeng;

import com.jalnoren.app.App;
import com.umeng.commonsdk.UMConfigure;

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
}
