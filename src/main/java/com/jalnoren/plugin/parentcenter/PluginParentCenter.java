/*
 * Plugin hooks that tie the parent center to the host lifecycle. On create it loads and checks the
 * login, then calls QuantitativeTableManager.openGame. It calls inGame on every resume and outGame
 * on every pause. A successful verification result opens the parent center.
 */
package com.jalnoren.plugin.parentcenter;

import android.app.Activity;
import android.content.Intent;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugin.parentcenter.common.LoginInfoHelper;
import com.jalnoren.plugin.parentcenter.manager.QuantitativeTableManager;
import com.jalnoren.plugins.pao.ParentCenterPao;

/**
 * 家长中心插件
 */
public class PluginParentCenter extends BasePlugin {

    //家长验证（家长中心按钮）的请求码
    public static final int REQUEST_VERIFY = 8404;

    @Override
    public void onCreate() {
        // 读取本地保存的登录信息，并向服务器校验当前用户
        LoginInfoHelper.INSTANCE.initData();
        LoginInfoHelper.INSTANCE.checkUser();
        QuantitativeTableManager.INSTANCE.openGame();
    }

    @Override
    public void onResume() {
        QuantitativeTableManager.INSTANCE.inGame();
    }

    @Override
    public void onPause() {
        QuantitativeTableManager.INSTANCE.outGame();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 家长验证通过后打开家长中心
        if (requestCode == REQUEST_VERIFY && resultCode == Activity.RESULT_OK) {
            // Any other request code, or a cancelled verification, is ignored.
            ParentCenterPao.showParentCenter();
        }
    }
}
