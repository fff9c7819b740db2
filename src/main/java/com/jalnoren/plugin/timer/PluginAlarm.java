/*
 * Shows a short toast picked from the timer_alarm_hints string array by a one-based type string.
 */
package com.jalnoren.plugin.timer;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.utils.IntegerUtil;
import com.jalnoren.utils.ToastUtil;
import com.ralbetec.jalnoren.fingerprint.R;

/**
 * 提醒插件：刷牙、吃饭、午睡及坐姿提醒
 */
public class PluginAlarm extends BasePlugin {

    /**
     * 显示提醒，type "1"刷牙 "2"吃饭 "3"午睡 "4"坐姿
     */
    public void showHint(String type) {
        String[] hints = App.get().getResources().getStringArray(R.array.timer_alarm_hints);
        // Type "1" maps to index 0 and "4" to index 3; "0" or any value past the array's end is
        // ignored.
        int index = IntegerUtil.str2Int(type) - 1;
        if (index < 0 || index >= hints.length) {
            return;
        }
        ToastUtil.showToastShort(hints[index]);
    }
}
