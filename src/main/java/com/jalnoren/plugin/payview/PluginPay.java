package com.jalnoren.plugin.payview;

import com.jalnoren.base.BasePlugin;

/**
 * 支付插件：付费去广告界面见PayActivity
 */
public class PluginPay extends BasePlugin {
}
