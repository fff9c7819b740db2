/*
 * Adds plugin and manager plumbing on top of FrameworkActivity by forwarding each Android
 * lifecycle step, and the engine's pause, resume, foreground and background events, to
 * PluginManager. Creation also starts analytics and the app key and self-ad managers. Resume and
 * pause start and stop TimerManager and the media player around the parent's work. Activity
 * results go to plugins first; request codes 8402 and 8420 are then checked for uninstall and
 * install outcomes.
 */
package com.ralbetec.jalnoren;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.managers.AppKeyManager;
import com.jalnoren.managers.DefaultSelfAdManager;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.managers.TimerManager;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.GameCallbackManager;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.MediaPlayerUtil;
import com.jalnoren.utils.downloadutils.InstallUtil;

/**
 * 插件Acitivty
 */
public class PluginActivity extends FrameworkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 插件初始化
        UmengAnalytics.get().init();
        PluginManager.get().onCreate();
        // 启动AppKey和自家广告管理
        startUpManagers();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Counts started instances on screen; onStop decrements it, so each onStart is balanced by
        // its onStop.
        App.get().curShowActNum++;
        PluginManager.get().onStart();
    }

    /**
     * KeyChain, plugins, timer and media player resume before super.onResume, which is where the
     * parent re-registers the activity and adjusts the screen timeout.
     */
    @Override
    protected void onResume() {
        // 初始化KeyChain
        initKeyChain();
        resumePlugins();
        TimerManager.get().startTime();
        MediaPlayerUtil.getInstance().onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Timer and plugins pause before super.onPause, where the parent restores the screen
        // timeout.
        TimerManager.get().stopTime();
        pausePlugins();
        MediaPlayerUtil.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        App.get().curShowActNum--;
        stopPlugins();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        destroyPlugins();
        // 释放音乐播放器
        MediaPlayerUtil.getInstance().onDestory();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Plugins see the result before the parent does and before the request codes below are
        // handled.
        dispatchPluginActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // For 8402 the result code is ignored, and the outcome depends on whether the package
            // in App.uninstallApk is still installed: still installed sends "0", gone sends "1".
            if (requestCode == 8402) {
                if (TextUtils.isEmpty(App.get().uninstallApk)) {
                    // Nothing is reported when no package name was recorded.
                    return;
                }

                if (ApkUtil.isInstalled(App.get().uninstallApk)) {
                    GameCallbackManager.gameCallback("UNINSTALL_CALLBACK", "UNINSTALL_OK", "0");
                } else {
                    GameCallbackManager.gameCallback("UNINSTALL_CALLBACK", "UNINSTALL_OK", "1");
                }
            } else if (requestCode == 8420) {
                // 8420 is reported as an install cancellation whatever the resultCode is.
                InstallUtil.get().analytics4InstallCancel();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void finish() {
        finishPlugins();
        super.finish();
    }

    @Override
    protected void onEnginePause() {
        // Engine pause and background both pause plugins, and engine resume and foreground both
        // resume them, each before the parent's handler; engine start and stop only pass through.
        pausePlugins();
        super.onEnginePause();
    }

    @Override
    protected void onEngineStart() {
        super.onEngineStart();
    }

    @Override
    protected void onEngineResume() {
        resumePlugins();
        super.onEngineResume();
    }

    @Override
    protected void onEngineForeground() {
        resumePlugins();
        super.onEngineForeground();
    }

    @Override
    protected void onEngineStop() {
        super.onEngineStop();
    }

    @Override
    protected void onEngineBackground() {
        pausePlugins();
        super.onEngineBackground();
    }

    /**
     * 启动AppKey和自家广告管理
     */
    private void startUpManagers() {
        AppKeyManager.get().startUp();
        DefaultSelfAdManager.get().startUp();
    }

    /**
     * 通知插件恢复
     */
    private void resumePlugins() {
        PluginManager.get().onResume();
        // Both PluginManager overloads are called, first without and then with this activity;
        // pausePlugins follows the same pattern.
        PluginManager.get().onResume(this);
    }

    /**
     * 通知插件暂停
     */
    private void pausePlugins() {
        PluginManager.get().onPause();
        PluginManager.get().onPause(this);
    }


    /**
     * 通知插件停止
     */
    private void stopPlugins() {
        PluginManager.get().onStop();
    }

    /**
     * 通知插件销毁
     */
    private void destroyPlugins() {
        PluginManager.get().onDestroy();
    }

    /**
     * 分发Activity结果
     */
    private void dispatchPluginActivityResult(int requestCode, int resultCode, Intent data) {
        PluginManager.get().onActivityResult(requestCode, resultCode, data);
        PluginManager.get().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    @RequiresApi(api = 23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Plugins receive permission results after the parent has handled them.
        PluginManager.get().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 通知插件结束
     */
    private void finishPlugins() {
        PluginManager.get().onFinish();
    }

    /**
     * KeyChain初始化
     */
    private void initKeyChain() {
        try {
            // A failing KeyChain init is only logged, so onResume still continues.
            KeyChainUtil.get().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
