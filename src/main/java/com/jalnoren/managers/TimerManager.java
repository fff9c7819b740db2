/*
 * Tracks whether play time is being counted: startTime and stopTime set the timing flag and call
 * TimerPao, so isTiming reflects the last call made through this class. The other checks decide
 * whether the current screen counts toward play time, by comparing against App's mainActivity and
 * current activity, and whether the parent-set night rest window is active.
 */
package com.jalnoren.managers;

import android.app.Activity;

import com.jalnoren.app.App;
import com.jalnoren.plugins.pao.TimerPao;
import com.jalnoren.utils.DateUtil;
import com.jalnoren.utils.PC_KeyChainUtils;

/**
 * 游戏计时管理，Activity可见时计时
 */
public class TimerManager {

    private static TimerManager instance;

    private boolean timing;

    private TimerManager() {
    }

    public static synchronized TimerManager get() {
        if (instance == null) {
            instance = new TimerManager();
        }
        return instance;
    }

    /**
     * 开始计时
     */
    public void startTime() {
        timing = true;
        TimerPao.startTime();
    }

    /**
     * 停止计时
     */
    public void stopTime() {
        timing = false;
        TimerPao.stopTime();
    }

    public boolean isTiming() {
        return timing;
    }

    /**
     * 当前是否为提醒页面：提醒页面上打开的验证框继续计时
     */
    private boolean hintAct;

    public boolean isHintAct() {
        return hintAct;
    }

    /**
     * 是否为主Activity
     */
    public boolean isMainAct(Activity activity) {
        // Identity comparison; a null activity is never the main one.
        return activity != null && activity == App.get().mainActivity;
    }

    /**
     * 当前页面是否计入游戏时长：游戏主页面在前台，提醒页面不计
     */
    public boolean isUseTimeAct() {
        // All three must hold: hintAct false, mainActivity set, and the current activity being
        // that same object. If mainActivity is null the result is false even when getCurAct() is
        // also null.
        return !hintAct && App.get().mainActivity != null && App.get().getCurAct() == App.get().mainActivity;
    }

    /**
     * 是否为晚间休息时间：家长开启后，入睡到起床之间
     */
    public boolean isSleepTime() {
        // The stored default is "0", so night rest counts as off until a "1" has been saved.
        if (!"1".equals(PC_KeyChainUtils.INSTANCE.getValues("PC_NightRest", "0"))) {
            return false;
        }
        String now = DateUtil.getCurHHmmss();
        String sleep = PC_KeyChainUtils.INSTANCE.getValues("PC_SleepTime", "21:00") + ":00";
        String wake = PC_KeyChainUtils.INSTANCE.getValues("PC_WakeTime", "07:00") + ":00";
        // Times compare as strings, which orders correctly only for zero-padded HH:mm:ss. Example:
        // sleep 21:00:00 and wake 07:00:00 make sleep greater than wake, so the midnight branch
        // runs; 23:15:00 and 06:59:59 fall inside, 12:00:00 does not. Equal sleep and wake take
        // this branch and always give false.
        if (sleep.compareTo(wake) <= 0) {
            return now.compareTo(sleep) >= 0 && now.compareTo(wake) < 0;
        }
        // 跨过零点，如 21:00 到 07:00
        return now.compareTo(sleep) >= 0 || now.compareTo(wake) < 0;
    }
}
