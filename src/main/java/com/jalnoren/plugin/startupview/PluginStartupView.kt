/*
 * Forwards the plugin's create, resume and pause callbacks to StartupManager, which shows the
 * startup cover over the main activity on create.
 */
package com.jalnoren.plugin.startupview

import com.jalnoren.app.App
import com.jalnoren.base.BasePlugin

/**
 * 启动页插件：主Activity创建时显示启动页，暂停时停住关闭倒计时
 */
class PluginStartupView : BasePlugin() {

    override fun onCreate() {
        StartupManager.show(App.get().mainActivity)
    }

    override fun onResume() {
        StartupManager.onResume()
    }

    override fun onPause() {
        StartupManager.onPause()
    }
}
