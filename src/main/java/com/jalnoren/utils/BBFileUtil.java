package com.jalnoren.utils;

import java.io.File;

/**
 * 文件工具
 */
public class BBFileUtil {

    /**
     * 删除文件
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
