/*
 * Callback contract for switching to a tab chosen by an integer index.
 */
package com.jalnoren.plugin.parentcenter.interfaces

/**
 * Describe：Tab切换接口
 */
interface ChangeTab {
    fun chanageTab(index: Int)
}
