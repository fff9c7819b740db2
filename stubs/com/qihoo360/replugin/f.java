package com.qihoo360.replugin;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the plugin host's callbacks (obfuscated name): asked what to do when an activity of
 * a plugin that is not installed is started ({@link #if__2}) or a large plugin is loaded
 * ({@link #do__7}). The defaults handle nothing and return false.
 */
public class f {

    protected final Context context;

    public f(Context context) {
        this.context = context;
    }

    /** 插件不存在时启动其Activity；返回true表示已处理 */
    public boolean if__2(Context context, String plugin, Intent intent, int process) {
        return false;
    }

    /** 加载大插件时启动其Activity；返回true表示已处理 */
    public boolean do__7(Context context, String plugin, Intent intent, int process) {
        return false;
    }
}
