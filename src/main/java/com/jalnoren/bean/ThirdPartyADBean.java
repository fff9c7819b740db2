/*
 * Holds one third-party ad reply: image URLs, a landing page, and impression and click tracking
 * URL lists. Each event can carry several tracking URLs, and a list the reply omits stays null.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * 第三方广告数据
 */
public class ThirdPartyADBean {

    /** 广告图片地址 */
    private List<String> img;
    /** 落地页 */
    private String lp;
    /** 展示监测地址 */
    private List<String> pm;
    /** 点击监测地址 */
    private List<String> cm;

    public List<String> getImg() {
        return img;
    }

    public String getLp() {
        return lp;
    }

    public List<String> getPm() {
        return pm;
    }

    public List<String> getCm() {
        return cm;
    }
}
