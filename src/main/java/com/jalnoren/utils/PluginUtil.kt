package com.jalnoren.utils

import com.jalnoren.base.BasePlugin
import com.jalnoren.managers.PluginManager

/**
 * 按名称取插件（PluginManager中注册的插件）
 */
object PluginUtil {

    /**
     * 取插件，未注册时记录日志并返回null
     */
    fun getPlugin(name: String): BasePlugin? {
        if (!PluginManager.get().checkPluginIsExist(name)) {
            LogUtil.e("plugin not exist: $name")
            return null
        }
        return PluginManager.get().getPlugin(name)
    }

    /**
     * 取插件，不检查是否注册
     */
    fun getPluginWithoutCheck(name: String): BasePlugin? {
        // Skips the check and its log; what an unregistered name returns is left to PluginManager.
        return PluginManager.get().getPlugin(name)
    }
}
