package com.qihoo360.replugin;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the plugin host's callbacks: asked what to do when an activity of a plugin that is
 * not installed is started ({@link #onPluginNotExistsForActivity}) or a large plugin is loaded
 * ({@link #onLoadLargePluginForActivity}). The defaults handle nothing and return false.
 */
public class RePluginCallbacks {

    protected final Context context;

    public RePluginCallbacks(Context context) {
        this.context = context;
    }

    /** 插件不存在时启动其Activity；返回true表示已处理 */
    public boolean onPluginNotExistsForActivity(Context context, String plugin, Intent intent, int process) {
        return false;
    }

    /** 加载大插件时启动其Activity；返回true表示已处理 */
    public boolean onLoadLargePluginForActivity(Context context, String plugin, Intent intent, int process) {
        return false;
    }
}
