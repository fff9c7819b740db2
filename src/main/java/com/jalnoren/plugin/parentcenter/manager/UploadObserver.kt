/*
 * Handles the server reply to a quantitative-table upload, for the sessions whose start times it
 * was given. On status "1" it adds each stored session's total time to that app's running total in
 * AppGameTimeManager. It then deletes those sessions from GameTimeHelper's stored map.
 */
package com.jalnoren.plugin.parentcenter.manager

import com.jalnoren.plugin.parentcenter.bean.BaseRespBean
import com.jalnoren.plugin.parentcenter.storage.AppGameTimeManager
import com.jalnoren.plugin.parentcenter.storage.GameTimeHelper
import com.jalnoren.utils.LogUtil
import rx.Observer

/**
 * 量化表提交结果：成功后把已提交的游戏时间计入应用累计学习时长，并移除
 */
class UploadObserver(private val startTimes: ArrayList<Long>) : Observer<BaseRespBean<*>> {

    override fun onNext(t: BaseRespBean<*>) {
        if ("1" != t.status) {
            return
        }
        GameTimeHelper.getGameTimeMap()?.let { map ->
            for (startTime in startTimes) {
                // A start time with no stored session is skipped.
                map[startTime]?.let { AppGameTimeManager.instance.addGameTime(it.appKey, it.totalTime) }
            }
        }
        GameTimeHelper.removeGameTimes(startTimes)
    }

    override fun onError(e: Throwable) {
        LogUtil.e("pc", "提交量化表失败 " + e)
    }

    override fun onCompleted() {
    }
}
