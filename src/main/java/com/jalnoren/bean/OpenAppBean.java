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
}
