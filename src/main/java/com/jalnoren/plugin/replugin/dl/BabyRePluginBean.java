/*
 * One plugin entry from the list response, holding a package name, a version code and a download
 * state; with no setters, only deserialization fills it.
 */
package com.jalnoren.plugin.replugin.dl;

/**
 * 服务器上的插件库
 */
public class BabyRePluginBean {

    private String packageName;

    private int versionCode;

    /** 1 仅wifi下载，2 有网络即下载 */
    private int pluginState;

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getPluginState() {
        return pluginState;
    }
}
