/*
 * Kotlin singleton keyed to the "JalnorenUpdate" plugin name; isUpdate returns false, and the
 * launch call starts with PluginManager's existence check.
 */
package com.jalnoren.plugins.pao

import com.jalnoren.managers.PluginManager

/**
 * 应用更新插件桥接，插件未加载时没有更新
 */
object JalnorenUpdatePao {

    private const val NAME = "JalnorenUpdate"

    /**
     * 是否有要提示的更新
     */
    fun isUpdate(): Boolean {
        // 插件未加载
        return false
    }

    /**
     * 显示更新窗口，关闭时发出"finish_updata_window"
     */
    fun launchJalnorenUpdate() {
        if (!PluginManager.get().checkPluginIsExist(NAME)) {
            return
        }
    }
}
