/*
 * Parsed content of one ad slot JSON file, holding four ad lists. The loaders read getAd for APP
 * ads and getCommon and getSpecage for self image ads.
 */
package com.jalnoren.plugin.babybusad.bean;

import com.jalnoren.bean.ADDetailBean;

import java.util.List;

/**
 * 广告位json文件
 */
public class ADJsonBean {

    /** APP广告 */
    private List<ADDetailBean> ad;
    /** 独立开屏 */
    private List<ADDetailBean> inde;
    /** 通龄 */
    private List<ADDetailBean> common;
    /** 单龄 */
    private List<ADDetailBean> specage;


    public List<ADDetailBean> getAd() {
        return ad;
    }

    public List<ADDetailBean> getInde() {
        return inde;
    }

    public List<ADDetailBean> getCommon() {
        return common;
    }

    public List<ADDetailBean> getSpecage() {
        return specage;
    }
}
