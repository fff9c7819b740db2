/*
 * Plain public-field holder for the app a promotion opens or downloads, the stats event id, and
 * one label per step from click to install completion; nothing here validates or defaults them.
 */
package com.jalnoren.bean;

/**
 * 推广配置中打开/下载应用的信息
 */
public class OpenAppBean {

    /** 下载地址 */
    public String url;
    /** 应用包名 */
    public String appKey;
    /** 应用名 */
    public String appName;
    /** 统计事件id */
    public String sk;
    /** 各环节的统计标签：点击、开始下载、下载完成、开始安装、安装完成 */
    public String clickKey;
    public String downloadKey;
    public String downloadCompleKey;
    public String installKey;
    public String installCompleKey;
}
