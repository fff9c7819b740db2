/*
 * Checks for an asset by trying to open it and closing the stream at once; any exception means the
 * file is not there.
 */
package com.jalnoren.utils;

import android.content.Context;

import java.io.InputStream;

/**
 * assets 工具
 */
public class AssetsUtil {

    /**
     * assets 里是否有这个文件
     */
    public static boolean checkFileExist(Context context, String path) {
        try {
            InputStream in = context.getAssets().open(path);
            IOUtil.close(in);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
