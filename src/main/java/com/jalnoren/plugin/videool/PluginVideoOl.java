/*
 * Online video plugin: showVideo opens VideoOlActivity from the current activity and passes the
 * category, which may be null, as an extra.
 */
package com.jalnoren.plugin.videool;

import android.app.Activity;
import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugin.videool.ui.VideoOlActivity;

/**
 * 在线视频插件
 */
public class PluginVideoOl extends BasePlugin {

    /**
     * 打开在线视频界面，category不为空时只播该分类
     */
    public void showVideo(String category) {
        Activity activity = App.get().getCurAct();
        // Without a current activity the call does nothing.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, VideoOlActivity.class);
        intent.putExtra(VideoOlActivity.EXTRA_CATEGORY, category);
        activity.startActivity(intent);
    }
}
