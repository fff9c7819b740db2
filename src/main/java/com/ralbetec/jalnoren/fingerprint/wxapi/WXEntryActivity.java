package com.ralbetec.jalnoren.fingerprint.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 *  微信回调入口，对应包名.wxapi.WXEntryActivity
 */

public class WXEntryActivity extends WXCallbackActivity {
}
