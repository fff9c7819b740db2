/*
 * Extends the engine activity with app-wide setup: onCreate registers the instance with App, fixes
 * orientation and the volume stream, schedules a permission request, then either runs the Huawei
 * DRM check or sets the root view, and starts the download helpers. Later lifecycle hooks keep
 * App's activity references pointing here and reapply immersive full screen. International builds
 * raise the system screen-off timeout on resume and restore the saved value on pause. Download
 * helpers are torn down from both finish and onDestroy.
 */
package com.ralbetec.jalnoren;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.jalnoren.app.App;
import com.jalnoren.plugins.pao.HuaweiDrmPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.PermissionUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.downloadutils.InstallUtil;
import com.jalnoren.utils.downloadutils.SystemDownloadUtil;

/**
 * 引擎Activity
 * <p/>
 * 添加以下功能：
 * <p/>
 * 1. Activity注册到App中进行统一管理。
 * 2. 屏幕锁定为横屏。
 * 3. 音乐控制，将声音与系统App声音分开。
 * 4. 请求SD卡读写权限。
 * 5. 适配华为DRM启动器。
 * 6. 系统下载和安装下载初始化。
 */
public class FrameworkActivity extends EngineActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册当前Activity
        registerCurrentActivity();

        // 将Activity添加到App统一管理中
        App.get().addActivity(this);

        // 屏幕锁定为横屏
        lockLandscapeOrientation();

        // 音乐控制，将声音与系统App声音分开
        setMusicVolumeControl();

        // 非国际版保持屏幕常亮
        if (!ApkUtil.isInternationalApp()) {
            // The flag holds only while this window is visible; international builds instead raise
            // the system timeout in onResume.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // 开启设置权限窗口（延迟处理）
        if (!App.get().u3d) {
            // Both branches wait 2000 ms before asking; non-u3d builds ask only for external
            // storage write access with request code 8453, while u3d builds use the batch request.
            UIUtil.postTaskDelay(new Runnable() {
                @Override
                public void run() {
                    // 向SD卡写权限申请请求
                    PermissionUtil.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 8453);
                }
            }, 2000);
        } else {
            UIUtil.postTaskDelay(new Runnable() {
                @Override
                public void run() {
                    // 批量申请权限
                    PermissionUtil.requestAllPermissions();
                }
            }, 2000);
        }

        // 是否需要适配华为DRM启动器
        if (App.get().METADATA.getBoolean("IS_HUAWEI_DRM", false)) {
            // When the IS_HUAWEI_DRM manifest metadata flag is true (it defaults to false when
            // absent), the DRM check runs and this method does not call setRootView.
            HuaweiDrmPao.check();
        } else {
            // 赋值根控件
            setRootView();
        }

        // 下载插件初始化
        initDownloaders();
    }

    @Override
    protected void onResume() {
        // App's references are set again on every resume so they point back here after another
        // activity has taken them.
        super.onResume();

        // 注册当前Activity
        registerCurrentActivity();

        // 隐藏系统UI
        hideSystemUi();

        // Paired with restoreScreenTimeout in onPause, so the longer timeout applies only while
        // this activity is in the foreground.
        if (ApkUtil.isInternationalApp()) {
            // 存储之前的屏幕超时并置为5分钟
            saveAndExtendScreenTimeout();
        }
    }

    /**
     * Download helpers are destroyed before the engine's own teardown; finish does the same, so
     * one activity can reach destroyDownloaders twice.
     */
    @Override
    protected void onDestroy() {
        // 关闭销毁下载插件
        destroyDownloaders();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // 关闭销毁下载插件
        destroyDownloaders();
        super.finish();
    }

    @Override
    public void init() {
        super.init();
        // 隐藏系统UI
        hideSystemUi();
    }

    /**
     * 注册当前Activity
     */
    private void registerCurrentActivity() {
        // SplashAct reads mainActivity to decide whether the app is already running.
        App.get().mainActivity = this;
        App.get().curActivity = this;
    }

    /**
     * 窗口焦点改变
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Acting only on focus gain hides the system bars again after a dialog or another window
        // took focus.
        if (hasFocus) {
            hideSystemUi();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 存储之前的屏幕超时并置为5分钟
     */
    private void saveAndExtendScreenTimeout() {
        // 没有权限时不执行下面代码
        if (!PermissionUtil.hasPermission(Manifest.permission.WRITE_SETTINGS)) {
            // Without WRITE_SETTINGS, neither the stored value nor the system timeout is touched.
            return;
        }
        try {
            // From API 23, writing system settings also needs Settings.System.canWrite; when it is
            // false, nothing is saved or changed and no exception is raised.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    // The user's current timeout in milliseconds is saved under USER_TIMEOUT
                    // before it is overwritten with 300000 ms, which is 5 minutes.
                    SpUtil.putInt("USER_TIMEOUT", Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));

                    // 屏幕延时置为5分钟
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 300000);
                }
            } else {
                SpUtil.putInt("USER_TIMEOUT", Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));

                // 屏幕延时置为5分钟
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 300000);
            }
        } catch (Exception e) {
            // If reading SCREEN_OFF_TIMEOUT throws SettingNotFoundException, nothing is saved, the
            // timeout stays as it was, and the trace is only logged.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // 恢复之前的屏幕超时
        if (ApkUtil.isInternationalApp()) {
            // Runs before super.onPause so the user's timeout is back in place as the activity
            // leaves the foreground.
            restoreScreenTimeout();
        }
        super.onPause();
    }

    /**
     * 恢复屏幕超时时间
     */
    private void restoreScreenTimeout() {
        // 没有权限时不执行下面代码
        if (!PermissionUtil.hasPermission(Manifest.permission.WRITE_SETTINGS)) {
            return;
        }

        // 屏幕延时恢复为用户设定的超时时间
        int oldTimeout = SpUtil.getInt("USER_TIMEOUT", 300000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(this)) {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, oldTimeout);
            }
        } else {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, oldTimeout);
        }
    }

    /**
     * 隐藏系统UI
     */
    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The layout flags keep content laid out edge to edge, the hide flags remove the
            // status and navigation bars, and IMMERSIVE_STICKY lets a swipe show them briefly
            // without clearing the flags.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * 屏幕锁定
     */
    private void lockLandscapeOrientation() {
        // Landscape is forced only when the app is not marked vertical and the game config asks to
        // close rotation; otherwise the manifest orientation stands.
        if (!App.get().isScreenVertical && App.getGameConf().isCloseRotate()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 设置游戏声音与系统声音分开控制
     */
    private void setMusicVolumeControl() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * 下载插件初始化
     */
    private void initDownloaders() {
        // 系统下载和安装下载初始化
        SystemDownloadUtil.get().init();
        InstallUtil.get().init();
    }

    /**
     * 销毁下载插件
     */
    private void destroyDownloaders() {
        // 系统下载和安装下载销毁
        SystemDownloadUtil.get().destory();
        InstallUtil.get().destory();
    }

}
