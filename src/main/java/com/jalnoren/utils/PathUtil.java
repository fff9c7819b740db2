package com.jalnoren.utils;

import com.jalnoren.app.C;

/**
 * 路径工具
 */
public class PathUtil {

    /**
     * 应用图标路径：公共apk目录下的 <名字>.png
     */
    public static String getIconPath(String name) {
        return C.Path.APK_PATH + name + ".png";
    }

    /**
     * 下载的apk路径：公共apk目录下的 <包名>.apk
     */
    public static String getApkPath(String appKey) {
        return C.Path.APK_PATH + appKey + ".apk";
    }
}
