package com.baidu.wallet.api;

import android.content.Context;

import com.baidu.android.pay.PayCallBack;

/**
 * Stand-in for the Baidu wallet SDK (a billing service, not served here). doPay keeps the pay
 * string it was given in {@link #lastPayInfo} and calls back with {@link #resultCode}, which is 2
 * (the user cancelled) unless a test sets it; nothing is ever paid by itself.
 */
public class BaiduWallet {

    /** The code the next doPay answers: 0 paid, 2 cancelled, others failed. */
    public static volatile int resultCode = 2;

    /** The last pay string handed to doPay. */
    public static volatile String lastPayInfo;

    private static final BaiduWallet instance = new BaiduWallet();

    public static BaiduWallet getInstance() {
        return instance;
    }

    public void doPay(Context context, String payInfo, PayCallBack callBack) {
        lastPayInfo = payInfo;
        callBack.onPayResult(resultCode, "");
    }
}
