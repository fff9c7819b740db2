/*
 * Application that loads manifest meta-data into METADATA in onCreate, derives flags and configs
 * from it, and then sets up auto layout, plugin hosting and Once. It is a process-wide singleton
 * reached through get(); the static getters and PlatformSystem read its public fields, so they are
 * valid only after onCreate has run. Activities are tracked in a list that addActivity fills. A
 * lifecycle callback drops destroyed activities and clears mainActivity and curActivity when they
 * go away, and exit finishes every tracked activity and kills the process.
 */
package com.jalnoren.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jalnoren.plugin.replugin.callbacks.PluginEventListener;
import com.jalnoren.plugin.replugin.callbacks.PluginInterceptor;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginConfig;
import com.taldavex.magina.autolayout.AutoLayoutConfig;

import jonathanfinerty.once.Once;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用Application
 */
public class App extends Application {

    /**
     * Set at the start of onCreate; null before that, so get() and the static getters that use it
     * need onCreate to have run.
     */
    private static App instance;

    /**
     * Built once in onCreate from CLOSE_ROTATE.
     */
    private static GameConf gameConf;

    /** manifest中application的meta-data */
    public Bundle METADATA = new Bundle();

    /** 是否为Unity3D引擎 */
    public boolean u3d;

    /** 是否为竖屏应用 */
    public boolean isScreenVertical;

    /** 是否从Wonderland进入 */
    public boolean isFromWonderland;

    /** 主Activity，不为null时APP在运行中 */
    public Activity mainActivity;

    /** 当前显示的Activity */
    public Activity curActivity;

    /** 当前可见的Activity数量 */
    public int curShowActNum;

    /** 正在卸载的应用包名 */
    public String uninstallApk;

    /**
     * Filled only by addActivity, without duplicates, and trimmed by the destroy callback
     * registered in onCreate.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static App get() {
        return instance;
    }

    public static GameConf getGameConf() {
        return gameConf;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so any code later in onCreate that calls App.get() sees this instance.
        instance = this;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; the empty Bundle is then kept, so
            // the reads below fall back to their defaults.
            if (info.metaData != null) {
                METADATA = info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing key gives false, so both flags default to off.
        u3d = METADATA.getBoolean("IS_U3D", false);
        isScreenVertical = METADATA.getBoolean("IS_SCREEN_VERTICAL", false);
        // A missing CLOSE_ROTATE counts as true.
        gameConf = new GameConf(METADATA.getBoolean("CLOSE_ROTATE", true));
        // Must run after isScreenVertical is assigned, because it copies that value into
        // isCurScreenVertical.
        initAdInfo();
        // 设计尺寸与屏幕尺寸的比例
        AutoLayoutConfig.init(this, METADATA.getInt("DESIGN_WIDTH"), METADATA.getInt("DESIGN_HEIGHT"));
        initAppInfo();
        initRePlugin();
        Once.initialise(this);
        // Only the destroy hook does any work; activities are not added here, only through
        // addActivity.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // 主Activity销毁后APP不再运行，SplashAct可再次启动Main
                activities.remove(activity);
                // Reference comparison, so only the exact destroyed instance clears the field.
                if (mainActivity == activity) {
                    mainActivity = null;
                }
                if (curActivity == activity) {
                    curActivity = null;
                }
            }
        });
    }

    /**
     * 将Activity添加到统一管理中
     */
    public void addActivity(Activity activity) {
        // A duplicate call is ignored: adding the same activity twice still leaves one entry.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** 是否可写SD卡（已获存储权限） */
    public static boolean writeSDCard;

    /** 是否为调试包 */
    public boolean debug;

    /** 测试设备等级，大于0时为测试设备 */
    public int testEquipmentLevel;

    /** 渠道 */
    public String channel;

    /** 包名 */
    public String packName;

    /** 应用版本号 */
    public int versionCode;

    /**
     * 读取版本号、调试标记与SD卡写权限
     */
    private void initAppInfo() {
        // Computed once at startup from the debuggable flag in the application info.
        debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        try {
            // If the lookup fails, versionCode stays 0 and versionName stays null.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Read once at startup; it is not refreshed here if the permission is granted later.
        writeSDCard = checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** 当前屏幕是否竖屏 */
    public boolean isCurScreenVertical;

    public Activity getCurAct() {
        return curActivity;
    }

    /**
     * 读取渠道与包名
     */
    private void initAdInfo() {
        // An empty string is used when UMENG_CHANNEL is missing.
        channel = METADATA.getString("UMENG_CHANNEL", "");
        packName = getPackageName();
        isCurScreenVertical = isScreenVertical;
    }

    /** 应用版本名 */
    public String versionName;

    /**
     * 插件库宿主：注册插件回调和安装事件回调
     */
    private void initRePlugin() {
        // Both the interceptor and the event listener receive this App.
        RePluginConfig config = new RePluginConfig()
                .setCallbacks(new PluginInterceptor(this))
                .setEventCallbacks(new PluginEventListener(this));
        RePlugin.App.attachBaseContext(this, config);
    }

    public Activity getCurrentAct() {
        return curActivity;
    }

    /**
     * 屏幕尺寸
     */
    public static PhoneConf getPhoneConf() {
        // A new object on each call; it reads the display metrics at call time.
        return new PhoneConf(instance.getResources().getDisplayMetrics());
    }

    /**
     * 当前应用信息
     */
    public static AppInfo getAppInfo() {
        return new AppInfo(instance.getPackageName());
    }

    /** 上次打开休息页面的时间，去除连击用 */
    public long lastTime;

    /** 是否由事件触发了插件页面（如休息页面） */
    public boolean isTriggerEvent;

    /**
     * 退出应用：关闭所有Activity并结束进程
     */
    public void exit() {
        // Iterates over a copy, so removals from activities during the loop cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // The process is killed right after the finish requests are issued.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
