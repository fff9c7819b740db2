/*
 * Base for the exit dialogs. The shared exitGame stops the timer, calls the cocos2d exit when
 * App's u3d flag is false, notifies the parent center and exits the app. dismiss plays a MagicView
 * animation, re-enables ShutdownState and releases effects. show reports how long it took to
 * appear since the time stored under SHUT_DOWN_LOAD.
 */
package com.jalnoren.plugin.shutdown.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.jalnoren.app.App;
import com.jalnoren.managers.TimerManager;
import com.jalnoren.plugin.shutdown.state.ShutdownState;
import com.jalnoren.plugins.pao.MagicViewPao;
import com.jalnoren.plugins.pao.ParentCenterPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.GameCallbackManager;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.SoundUtil;
import com.jalnoren.utils.SpUtil;

/**
 * 退出对话框基类
 */
abstract class ExitDialogBase extends Dialog {

    ExitDialogBase(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 退出游戏
     */
    static void exitGame() {
        TimerManager.get().stopTime();
        if (!App.get().u3d) {
            GameCallbackManager.cocos2dExitGame();
        }
        //家长中心的退出回调
        ParentCenterPao.exitGameEvents();
        App.get().exit();
    }

    @Override
    public void dismiss() {
        MagicViewPao.gotoLittleFriendsAnimation(1, "showTreasureBox");
        super.dismiss();
        // Runs after super.dismiss, so the flag is true again once the dialog is gone.
        ShutdownState.getInstance().setEnabled(true);
        SoundUtil.get().releaseEffect();
    }

    @Override
    public void show() {
        super.show();
        long begin = SpUtil.getLong("SHUT_DOWN_LOAD", 0L);
        long end = System.currentTimeMillis();
        // Reports only when the stored time is earlier than now. With the default 0 the whole
        // epoch time counts as the duration and falls in "4s以上".
        if (end > begin) {
            long duration = end - begin;
            String rangeString;
            // Each bound is inclusive: 500 ms gives "0-0.5s", 501 gives "0.6-1s", 1500 gives
            // "1-2s" and 4001 gives "4s以上".
            if (duration <= 500) {
                rangeString = "0-0.5s";
            } else if (duration <= 1000) {
                rangeString = "0.6-1s";
            } else if (duration <= 2000) {
                rangeString = "1-2s";
            } else if (duration <= 3000) {
                rangeString = "2-3s";
            } else if (duration <= 4000) {
                rangeString = "3-4s";
            } else {
                rangeString = "4s以上";
            }
            UmengAnalytics.get().sendEventWithMap("B31831BAB1CD0EA81E12D71A12B7FC59", NetUtil.getNetString(), rangeString);
        }
    }
}
