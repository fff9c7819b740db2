/*
 * Holds one quiz item as three image-name strings; the comma-separated lists stay unsplit, so
 * parsing is left to the reader.
 */
package com.jalnoren.bean;

/**
 * 广告题库的一道题：图片名（不带.png），正确与错误图片名以逗号分隔
 */
public class QBankBean {

    private String qNameImage;
    private String qRImage;
    private String qWImage;

    public String getqNameImage() {
        return qNameImage;
    }

    public String getqRImage() {
        return qRImage;
    }

    public String getqWImage() {
        return qWImage;
    }
}
