package com.jalnoren.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 路径或网址中的文件名，如 "a/b/c.png" 得 "c.png"
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // With no "/" the whole string comes back, e.g. "c.png" stays "c.png".
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * 不带后缀的文件名，如 "a/b/c.png" 得 "c"
     */
    public static String getFileNameWithOutExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf(".");
        // dot > 0 keeps names like ".nomedia" whole; "a.tar.gz" gives "a.tar".
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
