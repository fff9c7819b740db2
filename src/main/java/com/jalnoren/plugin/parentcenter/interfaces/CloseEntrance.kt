/*
 * Callback contract with one no-argument method for closing an entrance.
 */
package com.jalnoren.plugin.parentcenter.interfaces

/**
 * Describe：入口关闭接口
 */
interface CloseEntrance {
    fun closeEntrance()
}
