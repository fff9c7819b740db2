/*
 * Receives the three outcomes of a payment (success, cancel or failure) as separate callbacks.
 */
package com.jalnoren.plugins.interfaces.pay;

/**
 * 百度钱包支付结果
 */
public interface IBaiduPayView {

    void payBaiduSuccess();

    void payBaiduCancel();

    void payBaiduFail();
}
