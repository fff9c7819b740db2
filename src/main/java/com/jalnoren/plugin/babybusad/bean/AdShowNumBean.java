/*
 * Show-count record for one delivery tag, holding the ident, a show number, the count shown so far
 * and an update time. All four are stored as strings.
 */
package com.jalnoren.plugin.babybusad.bean;

/**
 * 广告展示次数（投放标签）
 */
public class AdShowNumBean {

    private String ident;
    private String showNum;
    /** 已展示次数 */
    private String curShowNum;
    private String updateTime;


    public String getIdent() {
        return ident;
    }

    public void setIdent(String ident) {
        this.ident = ident;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }

    public String getCurShowNum() {
        return curShowNum;
    }

    public void setCurShowNum(String curShowNum) {
        this.curShowNum = curShowNum;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
