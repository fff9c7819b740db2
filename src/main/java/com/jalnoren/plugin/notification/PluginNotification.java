/*
 * Plugin hooks that initialise the shared NotificationPusher on create and ask it to show on every
 * stop.
 */
package com.jalnoren.plugin.notification;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugin.notification.b.NotificationPusher;

/**
 * 每日推送插件：启动时请求推送消息，离开应用时显示通知
 */
public class PluginNotification extends BasePlugin {

    @Override
    public void onCreate() {
        NotificationPusher.getInstance().init();
    }

    @Override
    public void onStop() {
        NotificationPusher.getInstance().show();
    }
}
