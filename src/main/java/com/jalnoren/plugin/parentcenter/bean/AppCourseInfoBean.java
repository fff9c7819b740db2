/*
 * Records where one app sits among the courses (subject slot, unit age and ids), plus the time it
 * was saved locally. is_belongcourse is read through a method named after the field.
 */
package com.jalnoren.plugin.parentcenter.bean;

/**
 * 应用所属课程信息，接口返回数据（ParentCenterService.getAppCourseInfo）
 * updateTime 为本地保存时间（毫秒）
 */
public class AppCourseInfoBean {

    //自测表类型（学科 1..5）
    public String position;
    public String unit_age;
    public String unit_id;
    public String course_id;
    public String subject_id;
    private String is_belongcourse;
    public long updateTime;

    /**
     * "1" 为自带课程
     */
    public String is_belongcourse() {
        return is_belongcourse;
    }
}
