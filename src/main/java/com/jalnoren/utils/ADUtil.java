package com.jalnoren.utils;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 广告工具：广告位置与各广告开关（开关由广告总开关接口写入SP，"1"为开）
 */
public class ADUtil {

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
}
