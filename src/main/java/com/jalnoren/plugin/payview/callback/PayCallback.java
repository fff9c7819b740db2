/*
 * Callback interface for payment outcomes: a signed order, a successful payment, a failed payment,
 * or a request error.
 */
package com.jalnoren.plugin.payview.callback;

/**
 * 支付回调
 */
public interface PayCallback {

    void onPaySuccess();

    void onOrderSigned(String sign);

    void onPayFailed(String errorMsg);

    void onError(String errorMsg);

}
