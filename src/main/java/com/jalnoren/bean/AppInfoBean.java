/*
 * Holds one app-update entry, of which only the package name is kept.
 */
package com.jalnoren.bean;

/**
 * 应用信息（应用更新列表）
 */
public class AppInfoBean {

    private String packageName;

    public String getPackageName() {
        return packageName;
    }
}
