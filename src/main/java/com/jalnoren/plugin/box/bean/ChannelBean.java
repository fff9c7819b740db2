package com.jalnoren.plugin.box.bean;

/**
 * 渠道信息（渠道列表接口用，该接口未被调用）
 */
public class ChannelBean {
}
