/*
 * Response model for the push message request: a status string and a data block. The data block
 * holds a general list and an age-specific list of NotifyInfoBean.
 */
package com.jalnoren.plugin.notification.bean;

import java.util.List;

/**
 * 推送消息返回，status为"1"时成功
 */
public class NotifyBean {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Either list is null when the response leaves it out, since neither field has an initial
     * value.
     */
    public static class DataBean {
        /** 通用列表 */
        private List<NotifyInfoBean> common;
        /** 分年龄列表 */
        private List<NotifyInfoBean> specage;

        public List<NotifyInfoBean> getCommon() {
            return common;
        }

        public List<NotifyInfoBean> getSpecage() {
            return specage;
        }
    }
}
