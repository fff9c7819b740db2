package com.jalnoren.utils;

import android.os.Environment;

import java.io.File;

/**
 * SD卡工具
 */
public class SDCardUtil {

    /**
     * SD卡根目录，以"/"结尾
     */
    public static String getSDPATH() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    /**
     * 目录下的文件是否存在
     */
    public static boolean checkFileExist(String dir, String fileName) {
        return new File(dir, fileName).exists();
    }
}
