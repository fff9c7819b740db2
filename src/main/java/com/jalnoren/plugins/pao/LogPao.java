/*
 * Routes ad and game log lines to LogUtil.e, using the tag "ad" for ad logs and the caller's tag
 * for game logs.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.utils.LogUtil;

/**
 * 日志插件桥接
 */
public class LogPao {

    /**
     * 广告日志
     */
    public static void addAdLog(String log) {
        LogUtil.e("ad", log);
    }

    /**
     * 游戏日志
     */
    public static void addGameLog(String log, String tag, int level) {
        LogUtil.e(tag, log);
    }
}
