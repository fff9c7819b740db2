package com.qihoo360.replugin;

import android.content.Context;

import com.qihoo360.replugin.model.PluginInfo;

/**
 * Stand-in for the plugin host's event callbacks (obfuscated name): told when installing a plugin
 * fails ({@link #do__7}, with the file and the reason) or succeeds ({@link #do__6}). The defaults
 * do nothing.
 */
public class j {

    /** 安装失败的原因 */
    public enum a_2 {
        /** 文件不是可读的插件包 */
        READ_PKG_INFO_FAIL,
        /** 版本不高于已安装的版本 */
        VERIFY_VER_FAIL
    }

    protected final Context context;

    public j(Context context) {
        this.context = context;
    }

    /** 安装插件失败 */
    public void do__7(String path, a_2 result) {
    }

    /** 安装插件成功 */
    public void do__6(PluginInfo info) {
    }
}
