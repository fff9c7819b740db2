/*
 * Checks for the "Pay" plugin and, when it is present, launches PayActivity from the current
 * activity.
 */
package com.jalnoren.plugins.pao;

import android.app.Activity;
import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.payview.PayActivity;

/**
 * 支付插件桥接
 */
public class PayPao {

    private static final String NAME = "Pay";

    /**
     * 是否有支付插件
     */
    public static boolean hasPayPlugin() {
        return PluginManager.get().checkPluginIsExist(NAME);
    }

    /**
     * 打开付费去广告界面
     */
    public static void showPay() {
        if (!hasPayPlugin()) {
            return;
        }
        // getCurAct must return a live activity, since it serves as both the Intent context and
        // the starter.
        Activity activity = App.get().getCurAct();
        activity.startActivity(new Intent(activity, PayActivity.class));
    }
}
