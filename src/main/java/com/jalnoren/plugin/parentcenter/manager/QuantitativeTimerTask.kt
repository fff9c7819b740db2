/*
 * Timer callback that, when it fires, asks QuantitativeTableManager to upload the table data,
 * passing false.
 */
package com.jalnoren.plugin.parentcenter.manager

import java.util.TimerTask

/**
 * 延时提交量化表
 */
class QuantitativeTimerTask : TimerTask() {
    override fun run() {
        QuantitativeTableManager.uploadQuantitativeTableData(false)
    }
}
