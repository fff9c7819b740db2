package com.jalnoren.bean;

/**
 * 第三方广告数据
 */
public class ThirdPartyADBean {
}
