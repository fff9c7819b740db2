/*
 * Passes plugin creation and the start, stop and reset calls to the single UsageTimer instance,
 * which holds all timing state; init runs from onCreate.
 */
package com.jalnoren.plugin.timer;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugin.timer.usage.UsageTimer;

/**
 * 计时插件：游戏时长统计、休息与提醒
 */
public class PluginTimer extends BasePlugin {

    @Override
    public void onCreate() {
        UsageTimer.getInstance().init();
    }

    /**
     * 开始计时
     */
    public void startTime() {
        UsageTimer.getInstance().start();
    }

    /**
     * 停止计时并保存时长
     */
    public void stopTime() {
        UsageTimer.getInstance().stop();
    }

    /**
     * 重置使用时长
     */
    public void resetUseTime() {
        UsageTimer.getInstance().resetUseTime();
    }
}
