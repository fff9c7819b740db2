package com.baidu.android.pay;

/**
 * Stand-in for the Baidu wallet SDK's pay result callback (see BaiduWallet).
 */
public interface PayCallBack {

    void onPayResult(int resultCode, String payDesc);

    boolean isHideLoadingDialog();
}
