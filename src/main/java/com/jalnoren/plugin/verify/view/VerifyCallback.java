/*
 * Screen contract the verification presenter drives: header, question image or text, the answer
 * list, marking a slot as correct, and the two end-of-quiz outcomes; VerifyActivity implements it.
 */
package com.jalnoren.plugin.verify.view;

import android.graphics.Bitmap;
import android.text.SpannableString;

import com.jalnoren.plugin.verify.bean.Answer;

import java.util.List;

/**
 * 家长验证框界面，由VerifyPresenter驱动
 */
public interface VerifyCallback {

    void setTitleImage(int resId);

    void setTitleDrawable(int resId);

    /**
     * 付费解锁的横幅文字
     */
    void setBannerText(String text);

    /**
     * 题目图片（广告题、国际版）
     */
    void setImage(Bitmap bitmap);

    /**
     * 题目文字（国内版）
     */
    void setPromptText(SpannableString text);

    /**
     * 6个答案，按列表顺序显示
     */
    void setAnswers(List<Answer> answers);

    /**
     * Redraws the slots from the current list and clears their correct marks.
     */
    void refreshQuestions();

    /**
     * 标记第index个答案已选对
     */
    void markCorrect(int index);

    void onAllCorrect();

    void onAllFailed();
}
