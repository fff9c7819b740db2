/*
 * Owns one instance of each registered plugin and fans lifecycle and system callbacks out to them:
 * each dispatch method walks the plugin map in registration order and calls the matching
 * BasePlugin method with the arguments unchanged. The singleton is built on the first get(), whose
 * constructor registers the sixteen built-in plugins; later addPlugin calls extend or replace that
 * set. getPlugin and checkPluginIsExist read the same map by name.
 */
package com.jalnoren.managers;

import android.app.Activity;
import android.content.Intent;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugin.notification.PluginNotification;
import com.jalnoren.plugin.parentcenter.PluginParentCenter;
import com.jalnoren.plugin.payview.PluginPay;
import com.jalnoren.plugin.replugin.PluginRePlugin;
import com.jalnoren.plugin.rest.PluginRest;
import com.jalnoren.plugin.umengshare.PluginUmengShare;
import com.jalnoren.plugin.admanager.PluginAdManager;
import com.jalnoren.plugin.startupview.PluginStartupView;
import com.jalnoren.plugin.verify.PluginVerify;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugin.babybusad.PluginJalnorenAd;
import com.jalnoren.plugin.box.PluginBox;
import com.jalnoren.plugin.shutdown.PluginShutdown;
import com.jalnoren.plugin.videool.PluginVideoOl;
import com.jalnoren.plugin.timer.PluginAlarm;
import com.jalnoren.plugin.timer.PluginTimer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 插件管理，持有插件实例并分发Activity与引擎的生命周期
 */
public class PluginManager {

    private static PluginManager instance;

    /**
     * LinkedHashMap keeps insertion order, so plugins receive each callback in the order
     * registered, ParentCenter first and Alarm last among the built-ins.
     */
    private final Map<String, BasePlugin> plugins = new LinkedHashMap<>();

    /**
     * Registration order is dispatch order: on onCreate, AdManager runs before JalnorenAd, which
     * runs before Timer. Moving a line changes which plugin sees a callback first.
     */
    private PluginManager() {
        addPlugin("ParentCenter", new PluginParentCenter());
        addPlugin("UmengShare", new PluginUmengShare());
        addPlugin("AdManager", new PluginAdManager());
        addPlugin("RePlugin", new PluginRePlugin());
        addPlugin("Notification", new PluginNotification());
        addPlugin("StartupView", new PluginStartupView());
        addPlugin("Verify", new PluginVerify());
        addPlugin("MagicView", new PluginMagicView());
        addPlugin("JalnorenAd", new PluginJalnorenAd());
        addPlugin("Rest", new PluginRest());
        addPlugin("Pay", new PluginPay());
        addPlugin("Box", new PluginBox());
        addPlugin("Shutdown", new PluginShutdown());
        addPlugin("VideoOl", new PluginVideoOl());
        addPlugin("Timer", new PluginTimer());
        addPlugin("Alarm", new PluginAlarm());
    }

    public static synchronized PluginManager get() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    /**
     * 注册插件
     */
    public void addPlugin(String name, BasePlugin plugin) {
        // Reusing a name replaces the instance but keeps its original position, since put on an
        // existing LinkedHashMap key keeps insertion order; the old instance then gets no more
        // callbacks. Adding a new name from inside a dispatch loop changes the map mid-iteration
        // and throws ConcurrentModificationException.
        plugins.put(name, plugin);
    }

    public void onCreate() {
        // A plugin that throws ends the loop, so plugins registered after it miss that callback.
        for (BasePlugin plugin : plugins.values()) {
            plugin.onCreate();
        }
    }

    public void onStart() {
        for (BasePlugin plugin : plugins.values()) {
            plugin.onStart();
        }
    }

    public void onResume() {
        for (BasePlugin plugin : plugins.values()) {
            plugin.onResume();
        }
    }

    /**
     * The Activity-taking overloads are separate dispatches from the no-argument ones; each
     * overload reaches every plugin, and which one fires depends on the caller.
     */
    public void onResume(Activity activity) {
        for (BasePlugin plugin : plugins.values()) {
            plugin.onResume(activity);
        }
    }

    public void onPause() {
        for (BasePlugin plugin : plugins.values()) {
            plugin.onPause();
        }
    }

    public void onPause(Activity activity) {
        for (BasePlugin plugin : plugins.values()) {
            plugin.onPause(activity);
        }
    }

    public void onStop() {
        for (BasePlugin plugin : plugins.values()) {
            plugin.onStop();
        }
    }

    public void onDestroy() {
        for (BasePlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BasePlugin plugin : plugins.values()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (BasePlugin plugin : plugins.values()) {
            plugin.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (BasePlugin plugin : plugins.values()) {
            plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onFinish() {
        for (BasePlugin plugin : plugins.values()) {
            plugin.onFinish();
        }
    }

    /**
     * 按名称取插件，未注册时为null
     */
    public BasePlugin getPlugin(String name) {
        // Returns the registered instance itself, so the caller works on the same object that
        // receives the dispatched callbacks.
        return plugins.get(name);
    }

    public boolean checkPluginIsExist(String name) {
        return plugins.containsKey(name);
    }

    /**
     * KeyChain缓存文件新建时通知插件
     */
    public void onKeyChainInit() {
        for (BasePlugin plugin : plugins.values()) {
            plugin.onKeyChainInit();
        }
    }
}
