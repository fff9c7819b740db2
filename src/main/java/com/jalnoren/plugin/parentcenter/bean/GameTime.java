/*
 * Record of one play session; calculateGameTime derives totalTime from the two millisecond
 * timestamps.
 */
package com.jalnoren.plugin.parentcenter.bean;

/**
 * 一次游戏（学习）时间，startTime/endTime 为毫秒，totalTime 为秒
 */
public class GameTime {

    public long startTime;
    public long endTime;
    public long totalTime;
    public String appKey;
    public String appName;
    //自测表类型
    public String type;
    public String age;
    public String unitId;
    public String course_id;
    public String subject_id;
    public String is_belongcourse;
    public int score;

    public void calculateGameTime() {
        // Both timestamps must be set first. Integer division truncates, e.g. 1000 to 62500 ms
        // gives 61 s.
        totalTime = (endTime - startTime) / 1000;
    }

    public void set_belongcourse(String is_belongcourse) {
        this.is_belongcourse = is_belongcourse;
    }
}
