package com.qihoo360.replugin;

import android.content.Context;

import com.qihoo360.replugin.model.PluginInfo;

/**
 * Stand-in for the plugin host's event callbacks: told when installing a plugin fails
 * ({@link #onInstallPluginFailed}, with the file and the reason) or succeeds
 * ({@link #onInstallPluginSucceed}). The defaults do nothing.
 */
public class RePluginEventCallbacks {

    /** 安装失败的原因 */
    public enum InstallResult {
        /** 文件不是可读的插件包 */
        READ_PKG_INFO_FAIL,
        /** 版本不高于已安装的版本 */
        VERIFY_VER_FAIL
    }

    protected final Context context;

    public RePluginEventCallbacks(Context context) {
        this.context = context;
    }

    /** 安装插件失败 */
    public void onInstallPluginFailed(String path, InstallResult result) {
    }

    /** 安装插件成功 */
    public void onInstallPluginSucceed(PluginInfo info) {
    }
}
