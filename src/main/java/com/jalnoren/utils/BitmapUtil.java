/*
 * Decodes Bitmaps from a file path, a resource id or the app's assets with BitmapFactory,
 * returning null instead of throwing when decoding fails.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalnoren.app.App;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * 读取本地图片文件，失败时为null
     */
    public static Bitmap getBitmapFromPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap getBitmapFromResId(Context context, int resId) {
        // decodeResource returns null when the resource cannot be decoded as an image.
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * 读取assets中的图片，失败时为null
     */
    public static Bitmap getBitmapFromAssets(String path) {
        InputStream in = null;
        try {
            in = App.get().getAssets().open(path);
            // decodeStream returns null for data that is not an image, while an open failure is
            // caught below; the stream is closed in both cases.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
