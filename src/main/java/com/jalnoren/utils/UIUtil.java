package com.jalnoren.utils;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.jalnoren.app.App;

import java.util.Locale;

import com.jalnoren.app.App;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.jni.PlatformSystem;

/**
 * UI线程工具
 */
public class UIUtil {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 延迟在UI线程执行
     */
    public static void postTaskDelay(Runnable task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }

    /**
     * 在UI线程执行
     */
    public static void postTask(Runnable task) {
        // Posts even on the UI thread, so the task runs after the current one; postTaskSafely runs
        // it inline there.
        HANDLER.post(task);
    }

    /**
     * 大屏（large 及以上）视为平板
     */
    public static boolean isTablet() {
        // Both large and xlarge count.
        return (App.get().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 在UI线程执行：已在UI线程时直接执行
     */
    public static void postTaskSafely(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            HANDLER.post(task);
        }
    }

    /**
     * 系统语言：1简体中文，2繁体中文，3英文，4其他
     */
    public static int getLanguageInt() {
        Locale locale = App.get().getResources().getConfiguration().locale;
        if ("zh".equals(locale.getLanguage())) {
            // zh_TW, zh_HK and zh with no country all give 2.
            return "CN".equals(locale.getCountry()) ? 1 : 2;
        }
        return "en".equals(locale.getLanguage()) ? 3 : 4;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 设备标识
     */
    public static String getDsn() {
        return Settings.Secure.getString(App.get().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 当前是否竖屏
     */
    public static boolean isPortraitScene() {
        return App.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int dip2Px(int dip) {
        // Adding 0.5 rounds to nearest: 3 dip at density 1.5 gives 5 px.
        return (int) (dip * App.get().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void drawBackgroundWithId(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    /**
     * 按类型和名称取资源id，没有时为0
     */
    public static int getId(String type, String name) {
        // Returns 0 when no resource of that type and name exists.
        return App.get().getResources().getIdentifier(name, type, App.get().getPackageName());
    }

    public static String getString(int resId) {
        return App.get().getString(resId);
    }

    /**
     * 设备的ANDROID_ID
     */
    public static String getAndroidID() {
        return getDsn();
    }

    /**
     * 按资源名取字符串
     */
    public static String getString(String resName) {
        // A missing name gives id 0, and getString then throws Resources.NotFoundException.
        return App.get().getString(getId("string", resName));
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 读取assets中的图片，读不到时为null
     */
    public static Drawable getDrawableWithAssets(String path) {
        Bitmap bitmap = BitmapUtil.getBitmapFromAssets(path);
        return bitmap == null ? null : new BitmapDrawable(App.get().getResources(), bitmap);
    }

    public static void drawWithDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    /**
     * 以文件中的图片作为背景，读不到时清空背景
     */
    public static void drawBackgroundWithPath(ImageView view, String path) {
        view.setBackground(path == null ? null : Drawable.createFromPath(path));
    }

    public static void drawWithDrawable(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    /**
     * 设计稿单位转像素
     */
    public static int unit2Px(int unit) {
        // Rounds to nearest: 10 units at a unit size of 1.25 give 13 px.
        return Math.round(unit * App.getPhoneConf().getUnitSize());
    }
}
