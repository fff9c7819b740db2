/*
 * Reply of the verification title request: a status string plus data entries, each wrapping a
 * pay-unlock title bean in the nested DataBean.
 */
package com.jalnoren.plugin.verify.bean;

import java.util.List;

/**
 * 验证标题接口的返回
 */
public class RequestTitleBean {

    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private PayDeblockingBean payDeblocking;

        public PayDeblockingBean getPayDeblocking() {
            return payDeblocking;
        }
    }
}
