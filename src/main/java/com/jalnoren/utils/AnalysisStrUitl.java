/*
 * Maps a duration in seconds to one of six fixed label strings for statistics, using half-open
 * ranges checked from the smallest upward.
 */
package com.jalnoren.utils;

/**
 * 统计用字符串
 */
public class AnalysisStrUitl {

    /**
     * 时长（秒）分段："0-10s"、"10-30s"、"30-60s"、"1-3min"、"3-10min"、">10min"
     */
    public static String getDuration4Analytics(long seconds) {
        // Each bound is exclusive, so 59 gives "30-60s" and 60 gives "1-3min"; negative input
        // falls into "0-10s".
        if (seconds < 10) {
            return "0-10s";
        } else if (seconds < 30) {
            return "10-30s";
        } else if (seconds < 60) {
            return "30-60s";
        } else if (seconds < 180) {
            return "1-3min";
        } else if (seconds < 600) {
            return "3-10min";
        }
        return ">10min";
    }
}
