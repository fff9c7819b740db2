package com.jalnoren.plugin.box.bean;

/**
 * 接口返回（渠道列表接口用，该接口未被调用）
 */
public class BaseRespBean<T> {
}
