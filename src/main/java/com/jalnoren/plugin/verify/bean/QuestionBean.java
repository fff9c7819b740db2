/*
 * One question bank entry: a question text for each edition and the correct answer ids; question
 * and rightAnswer have setters, while questionText is read-only.
 */
package com.jalnoren.plugin.verify.bean;

/**
 * 题库中的一道题：rightAnswer为逗号分隔的答案图片编号（如"a3,a12"）
 */
public class QuestionBean {

    /**
     * 国际版题目
     */
    private String question;
    /**
     * 国内版提示文字
     */
    private String questionText;
    private String rightAnswer;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }
}
