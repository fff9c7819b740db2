/*
 * Lazily created singleton that writes the account id, sign type and sign as three separate SpUtil
 * strings. Each saveAccount call overwrites all three.
 */
package com.jalnoren.plugin.parentcenter.util;

import com.jalnoren.utils.SpUtil;

/**
 * 登录账户（账户id及签名）保存
 */
public class AccountHelper {

    private static AccountHelper instance;

    private AccountHelper() {
    }

    public static synchronized AccountHelper getInstance() {
        if (instance == null) {
            instance = new AccountHelper();
        }
        return instance;
    }

    public void saveAccount(String accountId, String signType, String sign) {
        SpUtil.putString("account_id", accountId);
        SpUtil.putString("account_sign_type", signType);
        SpUtil.putString("account_sign", sign);
    }
}
