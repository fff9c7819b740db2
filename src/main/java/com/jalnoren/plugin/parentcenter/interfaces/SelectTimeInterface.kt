package com.jalnoren.plugin.parentcenter.interfaces

interface SelectTimeInterface {
    /**
     * 所选值回调
     */
    fun selectTime(values: String)
}
