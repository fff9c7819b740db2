/*
 * Age room card model. Besides its plain getters it builds a progress label with help from
 * CourseRoomManager.
 */
package com.jalnoren.plugin.parentcenter.bean;

import com.jalnoren.plugin.parentcenter.manager.CourseRoomManager;

/**
 * 课程房间（年龄段），接口返回数据（ParentCenterService.getCourseRoomList）
 */
public class CourseRoomBean {

    private String age_text;
    private int course_num;
    private boolean is_learning;
    private boolean suggest_learn;
    private boolean updateCourse;

    public String getAge_text() {
        return age_text;
    }

    /**
     * 已达成学习目标的课程数/课程总数
     */
    public CharSequence getCourseNumEx() {
        // The goal count comes from CourseRoomManager for this age_text and is looked up on every
        // call. For example, 3 goals reached out of 12 courses gives "3/12".
        return CourseRoomManager.INSTANCE.getGoalCompleteNum(age_text) + "/" + course_num;
    }

    public boolean is_learning() {
        return is_learning;
    }

    public boolean getSuggest_learn() {
        return suggest_learn;
    }

    public boolean getUpdateCourse() {
        return updateCourse;
    }
}
