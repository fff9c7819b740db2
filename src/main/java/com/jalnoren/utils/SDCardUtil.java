package com.jalnoren.utils;

import android.os.Environment;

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
        // Directories are left alone; deleteDir4SDCard removes those.
        if (file.isFile()) {
            file.delete();
        }
    }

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
        // File(dir, name) adds the separator, so dir may end with "/" or not.
        return new File(dir, fileName).exists();
    }

    /** SD卡上的宝宝公共目录 */
    public static String JALNOREN_PATH = "/.jalnoren/";

    /**
     * 文件或目录是否存在
     */
    public static boolean checkFileExist(String path) {
        return new File(path).exists();
    }

    /**
     * 创建目录
     */
    public static void createDir2SDCard(String path) {
        // Missing parents are created too; failure is not reported.
        new File(path).mkdirs();
    }

    /**
     * 删除目录及其内容
     */
    public static void deleteDir4SDCard(String path) {
        BBFileUtil.removeDirectory(path);
    }
}
