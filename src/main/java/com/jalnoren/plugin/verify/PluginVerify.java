package com.jalnoren.plugin.verify;

import android.app.Activity;
import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugin.verify.manager.VerifyManager;
import com.jalnoren.plugin.verify.view.VerifyActivity;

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
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, VerifyActivity.class);
        intent.putExtra(VerifyActivity.EXTRA_TYPE, type);
        intent.putExtra(VerifyActivity.EXTRA_SOURCE, source);
        activity.startActivityForResult(intent, requestCode);
    }
}
