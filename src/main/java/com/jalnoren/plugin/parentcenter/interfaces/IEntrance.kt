/*
 * Callback contract with one no-argument method for opening an entrance.
 */
package com.jalnoren.plugin.parentcenter.interfaces

/**
 * Describe：入口打开接口
 */
interface IEntrance {
    fun openEntrance()
}
