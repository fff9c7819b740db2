package com.jalnoren.app;

import android.os.Environment;

/**
 * 常量
 */
public class C {

    /**
     * 路径常量
     */
    public static class Path {
        /** SD卡根目录 */
        public static String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
