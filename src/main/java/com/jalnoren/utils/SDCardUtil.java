package com.jalnoren.utils;

import java.io.File;

/**
 * SD卡文件工具
 */
public class SDCardUtil {

    /**
     * 删除文件
     */
    public static void deleteFile4SDCard(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }
}
