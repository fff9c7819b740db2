/*
 * Parent-verification plugin: onCreate preloads the pay-unlock dialog title, showVerify opens
 * VerifyActivity over the current activity with a type and source, and onActivityResult continues
 * the caller's action for two request codes.
 */
package com.jalnoren.plugin.verify;

import android.app.Activity;
import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugin.verify.manager.VerifyManager;
import com.jalnoren.plugin.verify.view.VerifyActivity;
import com.jalnoren.plugins.pao.PayPao;
import com.jalnoren.utils.GameCallbackManager;

/**
 * 家长验证插件
 */
public class PluginVerify extends BasePlugin {

    @Override
    public void onCreate() {
        // 付费解锁验证框的标题
        VerifyManager.getInstance().loadPayVerifyTitle();
    }

    /**
     * 在当前Activity上打开验证框，结果以requestCode返回（小于0时不返回）
     */
    public void showVerify(int type, int requestCode, String source) {
        Activity activity = App.get().getCurAct();
        // Without a foreground activity there is nothing to start the dialog from, so the request
        // is dropped and no result comes back.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, VerifyActivity.class);
        intent.putExtra(VerifyActivity.EXTRA_TYPE, type);
        intent.putExtra(VerifyActivity.EXTRA_SOURCE, source);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 验证通过后继续调用方的操作：8410 付费去广告（8404 由家长中心插件处理）；
     * 8411 引擎打开的验证框，通过"1"、未通过"0"交给游戏
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 8410 proceeds to payment only on RESULT_OK, while 8411 always reports back, so a
        // cancelled or back-pressed dialog sends "0"; other codes are ignored.
        if (requestCode == 8410 && resultCode == Activity.RESULT_OK) {
            PayPao.showPay();
        } else if (requestCode == 8411) {
            GameCallbackManager.gameCallback("VERIFY_CALLBACK", "VERIFY_RESULT", resultCode == Activity.RESULT_OK ? "1" : "0");
        }
    }
}
