/*
 * Static lookup tables for the verification dialog, read by index: answer drawables and the answer
 * slot view ids.
 */
package com.jalnoren.plugin.verify;

/**
 * 验证框的资源：答案图片（题库中的编号从1开始，对应下标0）与6个答案位置
 */
public class VerifyResources {

    /**
     * Bank number n maps to answerImageIds[n - 1]; with 27 entries the valid numbers run from 1 to
     * 27, e.g. number 12 gives verify_answer_12 at index 11.
     */
    public static int[] answerImageIds = {
            R.drawable.verify_answer_1, R.drawable.verify_answer_2, R.drawable.verify_answer_3, R.drawable.verify_answer_4, R.drawable.verify_answer_5,
            R.drawable.verify_answer_6, R.drawable.verify_answer_7, R.drawable.verify_answer_8, R.drawable.verify_answer_9, R.drawable.verify_answer_10,
            R.drawable.verify_answer_11, R.drawable.verify_answer_12, R.drawable.verify_answer_13, R.drawable.verify_answer_14, R.drawable.verify_answer_15,
            R.drawable.verify_answer_16, R.drawable.verify_answer_17, R.drawable.verify_answer_18, R.drawable.verify_answer_19, R.drawable.verify_answer_20,
            R.drawable.verify_answer_21, R.drawable.verify_answer_22, R.drawable.verify_answer_23, R.drawable.verify_answer_24, R.drawable.verify_answer_25,
            R.drawable.verify_answer_26, R.drawable.verify_answer_27
    };

    /**
     * VerifyActivity sizes its slot array from this length and binds slot i to answerViewIds[i],
     * so changing this list changes the slots.
     */
    public static int[] answerViewIds = {
            R.id.iv_verify_answer_1, R.id.iv_verify_answer_2, R.id.iv_verify_answer_3,
            R.id.iv_verify_answer_4, R.id.iv_verify_answer_5, R.id.iv_verify_answer_6
    };
}
