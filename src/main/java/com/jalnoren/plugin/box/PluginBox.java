/*
 * Starts the local box only once external storage writing is allowed, either at create time if it
 * is already granted or when a later permission result grants it. Starting initializes box data
 * and then fetches icons. The other public methods open the box page, play a movie full screen, or
 * list installed packages, working from the current activity or the shared box manager.
 */
package com.jalnoren.plugin.box;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugin.box.manager.BoxManager;
import com.jalnoren.plugin.box.view.BoxActivity;
import com.jalnoren.plugin.box.view.BoxMovieActivity;

import java.util.List;

/**
 * 本地巴士车盒子插件：有存储权限后初始化盒子数据并更新icon库
 */
public class PluginBox extends BasePlugin {

    @Override
    public void onCreate() {
        if (App.writeSDCard) {
            startUp();
        }
    }

    /**
     * 启动后才获得存储权限时，再初始化
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Returns early when write access is already recorded or when either array is null.
        if (App.writeSDCard || permissions == null || grantResults == null) {
            return;
        }
        // Bounded by both lengths, so arrays of different sizes never index past the shorter one.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                // The flag is set before startUp so that later permission results return early at
                // the top.
                App.writeSDCard = true;
                startUp();
            }
        }
    }

    private void startUp() {
        BoxManager.get().init();
        BoxManager.get().fetchIcons();
    }

    /**
     * 盒子是否有内容可展示
     */
    public boolean isOpenLocalBox() {
        // 每次重新判断场景，默认-1，无网络展示免联网时为0
        BoxManager.get().skipState = -1;
        return BoxManager.get().shouldShowBox();
    }

    /**
     * 有内容时打开盒子页面
     */
    public void openLocalBox() {
        Activity activity = App.get().getCurAct();
        // Does nothing with no current activity or when the box has nothing to show;
        // isOpenLocalBox also resets skipState.
        if (activity == null || !isOpenLocalBox()) {
            return;
        }
        activity.startActivity(new Intent(activity, BoxActivity.class));
    }

    /**
     * 全屏播放影片，播完关闭
     */
    public void playBoxMovie(String filePath) {
        Activity activity = App.get().getCurAct();
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, BoxMovieActivity.class).putExtra(BoxMovieActivity.EXTRA_PATH, filePath));
    }

    /**
     * 大家都在玩中已安装的包名，自己在第一位
     */
    public List<String> getEnjoyData() {
        return BoxManager.get().getInstalledEnjoyPackages();
    }
}
