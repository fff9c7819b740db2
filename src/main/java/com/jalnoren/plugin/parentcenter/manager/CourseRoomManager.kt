/*
 * Counts how many courses for an age band pass a play-time goal. It sums the recorded game time of
 * each course's apps and writes that total back onto the course. The isGoalReached checks compare
 * a total against 90, 60 or 30 times 60.
 */
package com.jalnoren.plugin.parentcenter.manager

import com.jalnoren.plugin.parentcenter.storage.AppGameTimeManager
import com.jalnoren.plugin.parentcenter.storage.CourseDataManager
import com.jalnoren.utils.LogUtil

object CourseRoomManager {

    fun getGoalCompleteNum(age: String): Int {
        var allAppGameTime: Long
        var completeCount = 0
        // A null course list leaves the count at 0. reset() runs once, before any app time is
        // read.
        CourseDataManager.instance.getCourseList(age)?.let {
            AppGameTimeManager.instance.reset()
            it.forEach { courseBean ->
                allAppGameTime = 0L
                courseBean.app_list?.forEach { appBean ->
                    appBean?.let { app ->
                        val data = AppGameTimeManager.instance.getAppGameTime(app.app_key)
                        LogUtil.e("getGoalCompleteNum ${app.app_key} ${data != null}")
                        data?.let {
                            allAppGameTime += data.gameTime
                        }
                    }
                }
                courseBean.allAppGameTime = allAppGameTime
                if (isGoalReached(allAppGameTime)) {
                    completeCount++
                }
            }
        }
        return completeCount
    }

    fun isGoalReached(allAppGameTime: Long): Boolean {
        // The comparison is strict: a total of exactly 5400 does not count.
        return allAppGameTime > 90L * 60L
    }

    fun isGoalReached60(allAppGameTime: Long): Boolean {
        return allAppGameTime > 60L * 60L
    }

    fun isGoalReached30(allAppGameTime: Long): Boolean {
        return allAppGameTime > 30L * 60L
    }

}
