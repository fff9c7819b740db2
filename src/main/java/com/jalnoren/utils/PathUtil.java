package com.jalnoren.utils;

import com.jalnoren.app.C;

/**
 * 本地文件路径
 */
public class PathUtil {

    /**
     * 应用图标缓存文件
     */
    public static String getIconPath(String packageName) {
        return C.Path.SD_PATH + "/.jalnoren/icon/" + packageName + ".png";
    }
}
