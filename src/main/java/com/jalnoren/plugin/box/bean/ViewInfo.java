/*
 * Box page display values held as mutable instance fields; BoxActivity compares a network type
 * against stateNoWifi.
 */
package com.jalnoren.plugin.box.bean;

/**
 * 盒子页面的显示参数
 */
public class ViewInfo {
    /** 网络提示：无WiFi、2G、3G、4G */
    public int stateNoWifi = 1;
    public int state2G = 2;
    public int state3G = 3;
    public int state4G = 4;
    /** 默认页面最多显示条数 */
    public int defaultSize = 5;
    /** 一行显示的图标数 */
    public int oneLineSize = 4;
}
