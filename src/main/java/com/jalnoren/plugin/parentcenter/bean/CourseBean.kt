/*
 * Course unit model with its app list, plus a play time summed locally.
 */
package com.jalnoren.plugin.parentcenter.bean

/**
 * 课程（单元），接口返回数据（ParentCenterService.getCourseRoom）
 * allAppGameTime 为本地统计的课程内各应用学习时长（秒）
 */
class CourseBean(var knowledge_name: String = "", var subject_id: String = "", var image: String = "",
                 var app_list: List<AppBean?>? = null) {
    /**
     * Marked transient, so serialization that honours the JVM flag skips it.
     */
    @Transient
    var allAppGameTime: Long = 0
}
