/*
 * Show count for a locally recommended apk, keyed by appKey and tagged with the apk type. The
 * count is held as a string like the other fields.
 */
package com.jalnoren.plugin.babybusad.bean;

/**
 * 本地apk推荐的展示次数
 */
public class ShowNumBean {

    private String appKey;
    private String curShowNum;
    /** uninstall / enjoy */
    private String localApkType;


    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getCurShowNum() {
        return curShowNum;
    }

    public void setCurShowNum(String curShowNum) {
        this.curShowNum = curShowNum;
    }

    public String getLocalApkType() {
        return localApkType;
    }

    public void setLocalApkType(String localApkType) {
        this.localApkType = localApkType;
    }
}
