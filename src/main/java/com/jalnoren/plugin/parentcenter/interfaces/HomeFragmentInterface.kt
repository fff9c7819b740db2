/*
 * Callback contract through which a home fragment requests a tab change by integer.
 */
package com.jalnoren.plugin.parentcenter.interfaces

/**
 * Describe：首页Fragment回调接口
 */
interface HomeFragmentInterface {
    fun changeTab(tab: Int)
}
