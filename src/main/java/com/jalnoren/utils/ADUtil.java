/*
 * Helpers for ad records. They parse the "|"-separated ad info string, read on/off switches stored
 * in SpUtil and classify ad and open types. They also check delivery windows, build local apk
 * paths and send Umeng events through UmengAnalytics. A switch counts as on only when the stored
 * value is exactly "1" (the welcome recommendation also accepts "2"), so a missing key reads as
 * off. Time checks use seconds since the epoch and treat unparsable times as 0.
 */
package com.jalnoren.utils;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.jalnoren.umeng.UmengAnalytics;
import android.text.TextUtils;
import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.bean.DefaultDataBean;
import java.io.File;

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
        // Limit -1 keeps trailing empty fields, so "16|1|ad|" gives four parts with "" last. A
        // string with no "|" gives one part, and null input throws.
        return adtype.split("\\|", -1);
    }

    /**
     * 广告类型，第一段
     */
    public static String getADType(String adtype) {
        // Index 0 always exists because split returns at least one element, so "" returns "".
        return getADInfo(adtype)[0];
    }

    /**
     * 广告ID，最后一段
     */
    public static String getAdId(String adtype) {
        String[] info = getADInfo(adtype);
        // For "103|pkg" this is "pkg"; with no separator, the whole string is both type and id.
        return info[info.length - 1];
    }

    /**
     * 第二段的说明文字，如推荐的"大全"
     */
    public static String getInfoWithStr(String adtype) {
        String[] info = getADInfo(adtype);
        // The length check covers strings with no "|": "16" gives "" and "22|3|x" gives "3".
        return info.length > 1 ? info[1] : "";
    }

    /**
     * 是否为广告的下载行为（第三段为"ad"），否则为自家推广
     */
    public static boolean isAdDlAction(String adtype) {
        String[] info = getADInfo(adtype);
        // Only an exact, case-sensitive "ad" in the third field counts: "16|1|ad|7" is true, while
        // "16|1|AD|7" and "16|1" are false.
        return info.length > 2 && "ad".equals(info[2]);
    }

    /**
     * 按广告信息统计
     */
    public static void sendUmeng4AdInfo(String umengKey, String adtype) {
        // Sends the whole ad info string as attribute "adInfo" under the caller's event id.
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
        // Unlike sendUM4JalnorenUpdate and sendUM4RecommendApk, the action here is the attribute
        // key and the ad info string is its value.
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
        // Both dimensions wrap content. The gravity takes effect only when the params go into a
        // FrameLayout; for example, TOP_CENTER pins an ad to the top middle.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
    }

    /**
     * 是否为广告（其余为自身推广）
     */
    public static boolean isAd(String adType) {
        // Takes the type field itself, not the whole info string as isAdDlAction does, and needs
        // an exact "ad".
        return "ad".equals(adType);
    }

    /**
     * 当前网络是否允许第三方广告：开关thirdad_network_state为"1"时仅WiFi
     */
    public static boolean isRightNet4ThirdAd() {
        // A stored "1" restricts third-party ads to WiFi; any other value, including a missing
        // key, allows any active network.
        if ("1".equals(SpUtil.getString("thirdad_network_state", ""))) {
            return NetUtil.isWiFiActive();
        }
        return NetUtil.isNetActive();
    }

    /**
     * 第三方条幅开关
     */
    public static boolean isThirdBannerOpen() {
        // Missing or non-"1" values read as closed.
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
        // Plain concatenation: "3" gives "3岁", and null gives "null岁".
        return mediaAge + "岁";
    }

    /**
     * 默认图（adType为"default"）
     */
    public static boolean isDefaultAd(String adType) {
        return "default".equals(adType);
    }

    private static boolean isOpen(String key) {
        // Shared by the switch getters below; only a stored "1" counts, so missing keys read as
        // off.
        return "1".equals(SpUtil.getString(key, ""));
    }

    /** 直客开屏 */
    public static boolean isAdStartUpOpen() {
        return isOpen("ad_startup_state");
    }

    /** 第三方开屏 */
    public static boolean isThirdAdStartupOpen() {
        return isOpen("thirdad_startup_state");
    }

    /** 开屏：直客或自媒体 */
    public static boolean isStartUpOpen() {
        // True when either the direct-client or the self-media switch is on; third-party startup
        // is checked separately by isThirdAdStartupOpen.
        return isAdStartUpOpen() || isMediaStartUpOpen();
    }

    /** 自媒体退屏 */
    public static boolean isMediaShutDownOpen() {
        return isOpen("shutdown_state");
    }

    /** 插屏：直客或自媒体 */
    public static boolean isInfixOpen() {
        // Checks ad_infix_state first and reads infix_state only when that one is off.
        return isOpen("ad_infix_state") || isOpen("infix_state");
    }

    /** 欢迎页推荐（"2" 时只推荐一个） */
    public static boolean isMediaWelcomReOpen() {
        // A stored "1" or "2" both count as open; isMediaWelcomReOnlyOne then tells the two apart.
        return isOpen("welcome_re_state") || isMediaWelcomReOnlyOne();
    }

    public static boolean isMediaWelcomReOnlyOne() {
        return "2".equals(SpUtil.getString("welcome_re_state", ""));
    }

    public static boolean isAdUnlockOpen() {
        return isOpen("ad_unlock_state");
    }

    public static boolean isAdRestOpen() {
        return isOpen("ad_rest_state");
    }

    public static boolean isAdCustomOpen() {
        return isOpen("ad_custom_state");
    }

    /** 视频推荐 */
    public static boolean isMediaMvReOpen() {
        return isOpen("mv_re_state");
    }

    /** 视频贴片 */
    public static boolean isAdMvPasterOpen() {
        return isOpen("ad_paster_state");
    }

    public static boolean isAdBannerOpen() {
        return isOpen("ad_banner");
    }

    public static boolean isBannerOpen() {
        return isAdBannerOpen();
    }

    /** 家长中心条幅 */
    public static boolean isAdPCBannerOpen() {
        return isOpen("ad_parent_banner_state");
    }

    /** 自身广告 */
    public static boolean isSelfAd(String adType) {
        return "selfad".equals(adType);
    }

    /** 打开方式：0无动作 1下载 2网页 3视频 */
    public static boolean isNoAction(String openType) {
        // Null, "" and "0" all mean no action.
        return TextUtils.isEmpty(openType) || "0".equals(openType);
    }

    public static boolean isDownloadAction(String openType) {
        return "1".equals(openType);
    }

    public static String getOpenTypeString(String openType) {
        // Null is mapped to "" first because switching on a null String throws; unknown codes such
        // as "4" fall through to "无".
        switch (openType == null ? "" : openType) {
            case "1":
                return "下载";
            case "2":
                return "网页";
            case "3":
                return "视频";
            default:
                return "无";
        }
    }

    /**
     * 当前时间是否在投放时间内（秒）
     */
    public static boolean inTime(String startTime, String endTime) {
        // Compares in seconds, inclusive at both ends: with start 100 and end 200, now = 200 is in
        // time and 201 is not. A bad start becomes 0 and so lies in the past; a bad end becomes 0,
        // so the check fails.
        long now = System.currentTimeMillis() / 1000;
        return now >= toSeconds(startTime) && now <= toSeconds(endTime);
    }

    private static long toSeconds(String time) {
        try {
            // trim allows surrounding spaces. Null, empty or non-numeric text lands in the catch
            // and yields 0.
            return Long.parseLong(time.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 投放还未开始
     */
    public static boolean notStarted(String startTime) {
        // An unparsable start counts as 0, so the result is false for it.
        return System.currentTimeMillis() / 1000 < toSeconds(startTime);
    }

    /**
     * 默认图的包名（oppo渠道用oppo包名）
     */
    public static String getAppKeyWithChannel(DefaultDataBean bean) {
        // When the channel is "A016" and getOppoAppKey is non-empty, that key is returned;
        // otherwise getAppKey is. TextUtils.equals tolerates a null channel.
        if (TextUtils.equals(App.get().channel, "A016") && !TextUtils.isEmpty(bean.getOppoAppKey())) {
            return bean.getOppoAppKey();
        }
        return bean.getAppKey();
    }

    /** 本地apk的图标 */
    public static String getIconPath(String appKey) {
        return PathUtil.getIconPath(appKey);
    }

    /** 本地apk */
    public static String getLocalApkPath(String appKey) {
        // Plain concatenation, so APK_PATH must end with a separator: appKey "x" gives APK_PATH +
        // "x.apk".
        return C.Path.APK_PATH + appKey + ".apk";
    }

    /** 本地apk的图标是否完整 */
    public static boolean iconIsComplete(String appKey) {
        File icon = new File(getIconPath(appKey));
        // A missing path, a directory or a zero-byte file all count as incomplete.
        return icon.isFile() && icon.length() > 0;
    }

    public static void sendUmeng4DownloadImageCount(String pos) {
        // These three methods share the event "ad_image_download" and differ only in attribute
        // key: count, success or failure.
        UmengAnalytics.get().sendEventWithMap("ad_image_download", "count", pos);
    }

    public static void sendUmeng4DownloadImageSuccess(String pos) {
        UmengAnalytics.get().sendEventWithMap("ad_image_download", "success", pos);
    }

    public static void sendUmeng4DownloadImageFauilt(String pos, String code) {
        // Position and error code are joined with "_", so pos "1" with code "404" sends "1_404" as
        // the failure value.
        UmengAnalytics.get().sendEventWithMap("ad_image_download", "failure", pos + "_" + code);
    }

    /** 第三方广告 */
    public static boolean isThirdAd(String adType) {
        return "thirdad".equals(adType);
    }
}
