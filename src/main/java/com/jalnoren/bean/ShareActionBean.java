/*
 * Mutable carrier for one share event: set the platform and action codes and whether the share
 * came from page script, then publish it; only platform and action have getters.
 */
package com.jalnoren.bean;

/**
 * 分享动作，经RxBus "SHARE_ACTION" 发出
 */
public class ShareActionBean {

    private boolean shareFromJs;
    // 平台编号，"1000"为分享框弹出/关闭
    private String platform;
    // "3"点击 "1"成功 "2"失败 "0"取消/关闭
    private String action;

    public void setShareFromJs(boolean shareFromJs) {
        this.shareFromJs = shareFromJs;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
