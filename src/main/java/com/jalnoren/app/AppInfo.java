/*
 * Plain holder for a package name, built fresh by App.getAppInfo.
 */
package com.jalnoren.app;

/**
 * 当前应用信息
 */
public class AppInfo {

    /** 包名 */
    public String packName;

    public AppInfo(String packName) {
        this.packName = packName;
    }
}
