/*
 * Bridge from the app to the "ParentCenter" plugin. It opens the plugin's activity, reads login,
 * payment and age state from LoginInfoHelper and UmengAnalysisHelper, queues the baby-info dialog
 * through FifoDialogManager, and ends the current game in QuantitativeTableManager. The methods
 * that start UI or touch the table return early when the plugin is absent. isLogin, isPaid and
 * getAge4Umeng call the helpers without that check.
 */
package com.jalnoren.plugins.pao;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.parentcenter.ParentCenterActivity;
import com.jalnoren.plugin.parentcenter.bean.BabyInfoBean;
import com.jalnoren.plugin.parentcenter.bean.UserInfoBean;
import com.jalnoren.plugin.parentcenter.common.LoginInfoHelper;
import com.jalnoren.plugin.parentcenter.common.UmengAnalysisHelper;
import com.jalnoren.plugin.parentcenter.dialog.BabyInfoDialog;
import com.jalnoren.plugin.parentcenter.manager.FifoDialogManager;
import com.jalnoren.plugin.parentcenter.manager.QuantitativeTableManager;
import com.jalnoren.utils.RxBus;

/**
 * 家长中心插件桥接，插件未加载时不做处理
 */
public class ParentCenterPao {

    private static final String NAME = "ParentCenter";

    public static void showParentCenter() {
        if (!PluginManager.get().checkPluginIsExist(NAME)) {
            return;
        }
        // curActivity serves as both the Intent context and the starter, so it must be non-null
        // here or startActivity throws.
        Activity activity = App.get().curActivity;
        activity.startActivity(new Intent(activity, ParentCenterActivity.class));
    }

    /**
     * 友盟统计用的登录状态及宝宝年龄
     */
    public static String getAge4Umeng() {
        return UmengAnalysisHelper.INSTANCE.getAgeStr();
    }

    /**
     * 是否已登录
     */
    public static boolean isLogin() {
        return LoginInfoHelper.INSTANCE.isLogin();
    }

    /**
     * 登录用户是否已付费（is_pay 为 "1"）
     */
    public static boolean isPaid() {
        UserInfoBean userInfo = LoginInfoHelper.INSTANCE.getUserInfoBean();
        // Putting the constant first means a null is_pay() does not throw and counts as unpaid;
        // any value but "1", such as "0" or "", is unpaid.
        return userInfo != null && "1".equals(userInfo.is_pay());
    }

    /**
     * 没有宝宝生日时弹出宝宝信息框，返回 "1"；关闭后通知弹窗链继续
     */
    public static String showUpdateBabyInfoDialog() {
        if (!PluginManager.get().checkPluginIsExist(NAME)) {
            // "0" tells the caller no dialog was shown; "1" means one was queued.
            return "0";
        }
        BabyInfoBean babyInfo = LoginInfoHelper.INSTANCE.getBabyInfoBean();
        // A birthday greater than zero counts as known. A null bean, or a birthday of 0 or less,
        // falls through to the dialog.
        if (babyInfo != null && babyInfo.getBirthday() > 0) {
            return "0";
        }
        // Going through FifoDialogManager queues this dialog with other dialogs. The RxBus event
        // is posted only on dismiss, so the caller receives "1" before the event fires.
        FifoDialogManager.INSTANCE.showDialog(new BabyInfoDialog(App.get().curActivity), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // WindowLinksManager.EVENT_START_WINDOWS / EVENT_FINISH_BABYINFO
                RxBus.get().post("StartWindowsLinksManger", "finish_babyinfo_window");
            }
        });
        return "1";
    }

    /**
     * 退出游戏：结束本次学习并由服务提交量化表
     */
    public static void exitGameEvents() {
        if (!PluginManager.get().checkPluginIsExist(NAME)) {
            return;
        }
        // 先结束当前这次游戏，closeGame 清空当前游戏后一并上传
        QuantitativeTableManager.INSTANCE.outGame();
        QuantitativeTableManager.INSTANCE.closeGame(true);
    }
}
