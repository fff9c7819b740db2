/*
 * Callback contract for switching the course page by an age string, or closing a given
 * course-introduction Fragment.
 */
package com.jalnoren.plugin.parentcenter.interfaces

import android.support.v4.app.Fragment

/**
 * Describe：课程Fragment监听
 */
interface CourseFragmentListener {
    fun switchCoursePage(age: String)
    fun closeCourseIntroduce(fragment: Fragment)
}
