/*
 * Static file helpers: delete, test existence, create directories and delete a directory tree,
 * some relative to the paths in C.Path.
 */
package com.jalnoren.utils;

import android.text.TextUtils;

import com.jalnoren.app.C;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具
 */
public class BBFileUtil {

    /**
     * 删除文件
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // False when the path is a directory or does not exist; directories are never deleted
        // here.
        return file.isFile() && file.delete();
    }

    /**
     * 文件是否存在
     */
    public static boolean checkFile(String path) {
        // A null or empty path is reported as absent without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * SD卡下的相对路径是否存在
     */
    public static boolean checkFileInSdcardDir(String relativePath) throws IOException {
        // The parts are joined by plain concatenation, so the caller supplies any separator;
        // canonicalisation resolves ".." and may throw IOException.
        return new File(C.Path.SD_PATH + relativePath).getCanonicalFile().exists();
    }

    /**
     * 应用files目录下的相对路径是否存在
     */
    public static boolean checkFileInFilesDir(String relativePath) throws IOException {
        return new File(C.Path.SELF_PATH + relativePath).getCanonicalFile().exists();
    }

    public static void removeFile(String path) {
        deleteFile(path);
    }

    /**
     * 创建目录（路径以"/"结尾）
     */
    public static void createFileToSdcardDir(String path) {
        // The result of mkdirs is ignored, so a failure to create the directory is silent.
        new File(path).mkdirs();
    }

    public static void createFileToFilesDir(String path) {
        new File(path).mkdirs();
    }

    /**
     * 删除目录及其内容
     */
    public static void removeDirectory(String path) {
        // Recursion deletes the contents of each subdirectory depth-first before the subdirectory
        // itself, since non-empty directories cannot be deleted.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File dir = new File(path);
        // listFiles is null when the path is not a directory or cannot be read; a plain file then
        // skips the loop and is removed by the final delete.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    removeDirectory(file.getPath());
                } else {
                    file.delete();
                }
            }
        }
        // Fails silently if any child could not be deleted, because a non-empty directory cannot
        // be removed.
        dir.delete();
    }
}
