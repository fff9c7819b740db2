/*
 * Root object of the question bank JSON, holding its list of questions.
 */
package com.jalnoren.plugin.verify.bean;

import java.util.List;

/**
 * 题库（res/raw/data*.json）
 */
public class QuestionList {

    private List<QuestionBean> qbank;

    public List<QuestionBean> getQbank() {
        return qbank;
    }
}
