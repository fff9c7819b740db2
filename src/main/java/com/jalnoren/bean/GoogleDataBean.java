package com.jalnoren.bean;

/**
 * 国际版广告列表数据，原样交给Google广告插件
 */
public class GoogleDataBean {
}
