package com.jalnoren.utils;

/**
 * 应用市场工具
 */
public class MarketUtil {

    /**
     * 是否走渠道（应用市场）下载：总开关接口的download_state为"1"
     */
    public static boolean checkDownloadMarket() {
        return "1".equals(SpUtil.getString("download_state", ""));
    }
}
