/*
 * New-app list response: a string status and the list of new apps.
 */
package com.jalnoren.plugin.box.bean;

import java.util.List;

/**
 * 新品列表接口返回：status为"1"时成功
 */
public class NewAppListBean {

    private String status;
    private List<NewAppBean> data;

    public String getStatus() {
        return status;
    }

    public List<NewAppBean> getData() {
        return data;
    }
}
