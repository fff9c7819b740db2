/*
 * Takes the reply to a course-info request. When the status is "1" and the list has a first entry,
 * it stamps that entry with the current time in milliseconds and stores it through GameTimeHelper
 * under this app's package name. Other replies are dropped and errors are only logged.
 */
package com.jalnoren.plugin.parentcenter.manager

import com.jalnoren.app.App
import com.jalnoren.plugin.parentcenter.bean.AppCourseInfoBean
import com.jalnoren.plugin.parentcenter.bean.BaseRespBean
import com.jalnoren.plugin.parentcenter.storage.GameTimeHelper
import com.jalnoren.utils.LogUtil
import rx.Observer

/**
 * 当前应用的课程信息：保存并记下保存时间
 */
class AppCourseInfoObserver : Observer<BaseRespBean<List<AppCourseInfoBean>>> {

    override fun onNext(t: BaseRespBean<List<AppCourseInfoBean>>) {
        val courseInfo = t.data?.firstOrNull()
        if ("1" != t.status || courseInfo == null) {
            return
        }
        courseInfo.updateTime = System.currentTimeMillis()
        GameTimeHelper.setCourseInfo(App.get().packageName, courseInfo)
    }

    override fun onError(e: Throwable) {
        LogUtil.e("pc", "获取课程信息失败 " + e)
    }

    override fun onCompleted() {
    }
}
