package com.jalnoren.plugin.parentcenter.util;

/**
 * 单次学习的能力值得分
 */
public class ScoreCalculator {

    //满分所需的学习时长（秒）
    private static final long FULL_TIME = 10 * 60;
    //单次满分
    private static final int FULL_SCORE = 20;

    /**
     * 按学习时长计分，10 分钟为满分；单元年龄段高于宝宝年龄段时减半；
     * 同一学科学得越多，单次得分越少
     *
     * @param unitAge        单元年龄段 1..5（0-2岁 … 5+岁）
     * @param babyAge        宝宝周岁
     * @param totalTime      学习时长（秒）
     * @param countInSubject 该学科的第几次学习
     */
    public int calculateScore(int unitAge, int babyAge, long totalTime, int countInSubject) {
        // Time is capped at 10 minutes and multiplied before dividing so integer math keeps
        // precision: 300 s gives 10, 299 s gives 9, 900 s gives 20.
        int score = (int) (Math.min(totalTime, FULL_TIME) * FULL_SCORE / FULL_TIME);
        if (unitAge > getAgeLevel(babyAge)) {
            // Integer halving, e.g. 9 becomes 4.
            score /= 2;
        }
        // A count below 1 counts as 1. E.g. 20 on the 3rd study gives 6.
        return score / Math.max(countInSubject, 1);
    }

    private int getAgeLevel(int babyAge) {
        // Under 2 is level 1, ages 2 to 5 map to themselves, and over 5 is level 5.
        if (babyAge < 2) {
            return 1;
        }
        return Math.min(babyAge, 5);
    }
}
