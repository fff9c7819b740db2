/*
 * Callback contract that delivers a selected time value as a single String.
 */
package com.jalnoren.plugin.parentcenter.interfaces

interface SelectTimeListener {
    /**
     * 所选值回调
     */
    fun selectTime(values: String)
}
