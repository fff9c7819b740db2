/*
 * Carries the pay-unlock dialog title, read only through its getter.
 */
package com.jalnoren.plugin.verify.bean;

/**
 * 付费解锁验证框的标题
 */
public class PayDeblockingBean {

    private String title;

    public String getTitle() {
        return title;
    }
}
