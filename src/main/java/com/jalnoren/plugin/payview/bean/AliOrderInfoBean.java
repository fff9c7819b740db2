/*
 * Holds the single sign string returned when an Ali order is created.
 */
package com.jalnoren.plugin.payview.bean;

/**
 * 支付宝订单：服务器签好名的完整订单信息
 */
public class AliOrderInfoBean {

    private String sign;

    public String getSign() {
        return sign;
    }
}
