package com.jalnoren.utils;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.jalnoren.umeng.UmengAnalytics;

/**
 * 广告信息工具
 * <p>
 * 广告信息以"|"分隔：类型|...|广告ID，如"16|1|ad|7"、"22|年龄|广告ID"、"103|包名"
 */
public class ADUtil {

    /**
     * 广告信息的各段
     */
    public static String[] getADInfo(String adtype) {
        return adtype.split("\\|", -1);
    }

    /**
     * 广告类型，第一段
     */
    public static String getADType(String adtype) {
        return getADInfo(adtype)[0];
    }

    /**
     * 广告ID，最后一段
     */
    public static String getAdId(String adtype) {
        String[] info = getADInfo(adtype);
        return info[info.length - 1];
    }

    /**
     * 第二段的说明文字，如推荐的"大全"
     */
    public static String getInfoWithStr(String adtype) {
        String[] info = getADInfo(adtype);
        return info.length > 1 ? info[1] : "";
    }

    /**
     * 是否为广告的下载行为（第三段为"ad"），否则为自家推广
     */
    public static boolean isAdDlAction(String adtype) {
        String[] info = getADInfo(adtype);
        return info.length > 2 && "ad".equals(info[2]);
    }

    /**
     * 按广告信息统计
     */
    public static void sendUmeng4AdInfo(String umengKey, String adtype) {
        UmengAnalytics.get().sendEventWithMap(umengKey, "adInfo", adtype);
    }

    /**
     * 宝宝自家下载安装统计
     */
    public static void sendUM4JalnorenUpdate(String action) {
        UmengAnalytics.get().sendEventWithMap("jalnoren_update", "action", action);
    }

    /**
     * 推荐apk统计
     */
    public static void sendUM4RecommendApk(String action) {
        UmengAnalytics.get().sendEventWithMap("recommend_apk", "action", action);
    }

    /**
     * 卸载后重新安装的统计
     */
    public static void sendUM4WeReUninstallInstall(String action, String adtype) {
        UmengAnalytics.get().sendEventWithMap("reinstall_after_uninstall", action, adtype);
    }

    /**
     * 卸载的应用重新安装完成的统计
     */
    public static void sendUM4UninstallComplete(String adtype) {
        UmengAnalytics.get().sendEventWithMap("uninstall_reinstall_complete", "adInfo", adtype);
    }


    /** 左上角 */
    public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
    /** 顶部居中 */
    public static final int TOP_CENTER = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

    public static ViewGroup.LayoutParams getADLayoutParams(int gravity) {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
    }

    /**
     * 是否为广告（其余为自身推广）
     */
    public static boolean isAd(String adType) {
        return "ad".equals(adType);
    }

    /**
     * 当前网络是否允许第三方广告：开关thirdad_network_state为"1"时仅WiFi
     */
    public static boolean isRightNet4ThirdAd() {
        if ("1".equals(SpUtil.getString("thirdad_network_state", ""))) {
            return NetUtil.isWiFiActive();
        }
        return NetUtil.isNetActive();
    }

    /**
     * 第三方条幅开关
     */
    public static boolean isThirdBannerOpen() {
        return "1".equals(SpUtil.getString("thirdad_banner_state", ""));
    }

    /**
     * 自媒体推送开关（广告开关接口存的push_state为"1"时开）
     */
    public static boolean isMediaPushOpen() {
        return "1".equals(SpUtil.getString("push_state", ""));
    }

    /**
     * 自媒体开屏开关（总开关接口的startup_state为"1"）
     */
    public static boolean isMediaStartUpOpen() {
        return "1".equals(SpUtil.getString("startup_state", ""));
    }

    /**
     * 独立开屏自媒体（mediaType为"1"）
     */
    public static boolean isIndependentSelfAd(String mediaType) {
        return "1".equals(mediaType);
    }

    /**
     * 通龄自媒体（mediaType为"2"）
     */
    public static boolean isAllAgeSelfAd(String mediaType) {
        return "2".equals(mediaType);
    }

    /**
     * 单龄自媒体（mediaType为"3"）
     */
    public static boolean isOneAgeSelfAd(String mediaType) {
        return "3".equals(mediaType);
    }

    /**
     * 单龄自媒体的年龄文字，如"3岁"
     */
    public static String getStrFromMediaAge(String mediaAge) {
        return mediaAge + "岁";
    }

    /**
     * 默认图（adType为"default"）
     */
    public static boolean isDefaultAd(String adType) {
        return "default".equals(adType);
    }
}
