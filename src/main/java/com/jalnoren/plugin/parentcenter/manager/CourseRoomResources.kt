/*
 * Maps an age-group string or a subject id to display resources. Three lookups pass straight to
 * BabyLessonManager, and two local when-tables pick a colour or an icon.
 */
package com.jalnoren.plugin.parentcenter.manager

import com.jalnoren.plugin.parentcenter.R

/**
 * 课程房间的文字和图片：年龄段的标签、说明、卡片图由 BabyLessonManager 提供
 */
object CourseRoomResources {

    fun getCourseAgeLabel(age: String): CharSequence = BabyLessonManager.getLevelAge(age)

    fun getCourseDescription(age: String): CharSequence = BabyLessonManager.getLevelContent(age)

    fun getAgeCardImage(age: String): Int = BabyLessonManager.getLevelBg(age)

    /**
     * 教育目标的背景色，按年龄段区分
     */
    fun getEducationalObjectiveBg(age: String): Int {
        // Any value other than "2" to "5", such as "1" or an empty string, gets color_course_0_2.
        return when (age) {
            "2" -> R.color.color_course_2_3
            "3" -> R.color.color_course_3_4
            "4" -> R.color.color_course_4_5
            "5" -> R.color.color_course_5
            else -> R.color.color_course_0_2
        }
    }

    /**
     * 学科图标：1 科学 2 数学 3 语言 4 艺术 5 生活
     */
    fun getDisciplineIcon(subjectId: String): Int {
        // Id "1" and any id not listed share icon_discipline_1.
        return when (subjectId) {
            "2" -> R.mipmap.icon_discipline_2
            "3" -> R.mipmap.icon_discipline_3
            "4" -> R.mipmap.icon_discipline_4
            "5" -> R.mipmap.icon_discipline_5
            else -> R.mipmap.icon_discipline_1
        }
    }
}
