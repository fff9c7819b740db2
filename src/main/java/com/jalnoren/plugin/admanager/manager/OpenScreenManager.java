/*
 * Loads, checks and shows open-screen ads through a plugin looked up from the advertiser type by
 * AdvertiserMapper.getAdapterName, and acts as that plugin's callback. preloadOpenScreen passes
 * this singleton to the plugin, so lifecycle events come back to the overridden callbacks, and
 * each one sends an analytics event. onLeaveApp also records the time in seconds and the
 * advertiser name. reportStayDuration later turns those into a duration event and clears them, so
 * it only reports after a leave.
 */
package com.jalnoren.plugin.admanager.manager;

import android.text.TextUtils;

import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IOpenScreenCallback;
import com.jalnoren.plugins.interfaces.IOpenScreen3;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.AnalysisStrUitl;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.UIUtil;

/**
 * 开屏广告管理器
 * 负责管理开屏广告的加载、显示和事件统计
 */
public class OpenScreenManager implements IOpenScreenCallback {

    /**
     * Epoch seconds at which onLeaveApp fired; any value of zero or less means there is no pending
     * leave to report.
     */
    private long startTime = -1;
    private String currentName = null;

    private OpenScreenManager() {
    }

    /**
     * 报告离开时长
     * 统计从广告导致离开应用起到现在经过的时长，并重置记录
     */
    public void reportStayDuration() {
        if (startTime <= 0) {
            return;
        }

        long endTime = System.currentTimeMillis() / 1000;
        // For example, leaving at 1000 s and returning at 1075 s gives 75 to format; a gap of zero
        // or less sends nothing, but the state below is still cleared.
        long duration = endTime - startTime;
        if (duration > 0) {
            String formattedDuration = AnalysisStrUitl.getDuration4Analytics(duration);
            if (!TextUtils.isEmpty(formattedDuration) && !TextUtils.isEmpty(currentName)) {
                UmengAnalytics.get().sendEventWithMap("F322432A3C275B6CAC776F1409947B36", currentName, formattedDuration);
            }
        }

        // The state is reset whenever a start time was present, so each leave produces at most one
        // duration event.
        startTime = -1;
        currentName = null;
    }

    @Override
    public void onRequest(String advertiserName) {
        LogUtil.ad("banner onRequest:" + advertiserName, 2);
        UmengAnalytics.get().sendEvent("D7FE6AF07740AD3C39DAC493D2860B8B", advertiserName, true);
    }

    @Override
    public void onCreate(String advertiserName) {
        LogUtil.ad("banner onCreate:" + advertiserName, 2);
        UmengAnalytics.get().sendEvent("B40747BD4C6A494184D36EA01965ECBC", advertiserName, true);
    }

    @Override
    public void onClick(String advertiserName) {
        LogUtil.ad("banner onClick:" + advertiserName, 2);
        UmengAnalytics.get().sendEvent("473265EA7578AE86D5C4102D9DFB5473", advertiserName, true);
    }

    @Override
    public void onError(String advertiserName, String errorMessage) {
        LogUtil.ad("banner onError:" + advertiserName, 2);
        UmengAnalytics.get().sendEventWithMap("5AF0FDAD6B662F83584E89791B391B4C", advertiserName, errorMessage, true);
    }

    @Override
    public void onLeaveApp(String advertiserName) {
        UmengAnalytics.get().sendEvent("2F69297A5EB448D6098785C5E3B21EEE", advertiserName);

        // This overwrites any earlier leave that was never reported; only the latest advertiser
        // and start time are kept.
        startTime = System.currentTimeMillis() / 1000;
        currentName = advertiserName;
    }

    public static OpenScreenManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final OpenScreenManager instance = new OpenScreenManager();
    }

    /**
     * 预加载开屏广告
     * 根据广告配置信息预加载开屏广告资源
     *
     * @param adConfig 广告配置信息
     */
    public void preloadOpenScreen(AdConfigItemBean adConfig) {
        if (adConfig == null) {
            return;
        }

        LogUtil.ad("open screen preload:" + adConfig.getAdvertiserType() + " " + adConfig.getAdFormat(), 1);

        String pluginName = AdvertiserMapper.getAdapterName(adConfig.getAdvertiserType());
        IOpenScreen3 plugin = null;
        // Uses getPluginWithoutCheck, unlike isReady and showOpenScreen; a lookup that throws,
        // including a failed cast from a plugin of another type, leaves plugin null.
        try {
            plugin = (IOpenScreen3) PluginUtil.INSTANCE.getPluginWithoutCheck(pluginName);
        } catch (Exception e) {
            // 忽略异常，plugin将保持为null
        }

        if (plugin == null) {
            LogUtil.ad("openscreen preload error:" + pluginName + " null", 1);
            return;
        }

        // Copied into an effectively final local so the anonymous Runnable can capture it.
        IOpenScreen3 finalPlugin = plugin;
        // The preload is posted through UIUtil.postTaskSafely instead of running on the calling
        // thread.
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                finalPlugin.preloadOpenScreen(adConfig, OpenScreenManager.this);
            }
        });
    }

    /**
     * 检查开屏广告是否准备就绪
     *
     * @param advertiserType 广告供应商类型
     * @return 如果广告已加载准备就绪，返回true；否则返回false
     */
    public boolean isReady(String advertiserType) {
        String pluginName = AdvertiserMapper.getAdapterName(advertiserType);
        IOpenScreen3 plugin = (IOpenScreen3) PluginUtil.INSTANCE.getPlugin(pluginName);
        // A missing plugin counts as not ready.
        return plugin != null && plugin.isOpenScreenReady();
    }

    /**
     * 显示开屏广告
     *
     * @param advertiserType 广告供应商类型
     */
    public void showOpenScreen(String advertiserType) {
        String pluginName = AdvertiserMapper.getAdapterName(advertiserType);
        IOpenScreen3 plugin = (IOpenScreen3) PluginUtil.INSTANCE.getPlugin(pluginName);
        if (plugin != null) {
            plugin.showOpenScreen();
        }
    }

}
