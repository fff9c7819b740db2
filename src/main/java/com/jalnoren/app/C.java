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
        /** 公共apk目录，文件名为包名 */
        public static String APK_PATH = SD_PATH + "/.jalnoren/apk/";
        /** Wonderland的apk目录 */
        public static String WONDERLAND_APK_PATH = SD_PATH + "/.jalnoren/wonderland";
        /** 各应用共用的目录 */
        public static String PUBLIC_PATH = SD_PATH + "/.jalnoren/public/";
        /** 应用自己的files目录 */
        public static String SELF_PATH = App.get().getFilesDir().getAbsolutePath();
        /** 各应用共用的icon库目录，文件名为 包名.png */
        public static String ICON_PATH = SD_PATH + "/.jalnoren/icon";
    }
}
