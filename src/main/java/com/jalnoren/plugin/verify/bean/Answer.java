/*
 * One answer image in the verification dialog: whether it is correct, its bitmap and its position
 * in the answer drawable table.
 */
package com.jalnoren.plugin.verify.bean;

import android.graphics.Bitmap;

/**
 * 验证框的一个答案（一张图片）
 */
public class Answer {

    private boolean right;
    private Bitmap bitmap;
    /**
     * 图片在VerifyResources.answerImageIds中的下标，广告题没有
     */
    private int index = -1;

    public Answer(boolean right) {
        this.right = right;
    }

    public boolean isRight() {
        return right;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
