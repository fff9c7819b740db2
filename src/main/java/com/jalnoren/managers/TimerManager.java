package com.jalnoren.managers;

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
    }

    /**
     * 停止计时
     */
    public void stopTime() {
        timing = false;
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
    public boolean isMainAct(android.app.Activity activity) {
        return activity != null && activity == com.jalnoren.app.App.get().mainActivity;
    }
}
