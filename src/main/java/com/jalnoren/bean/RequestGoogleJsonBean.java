/*
 * Wraps the international ad list reply as a status string and a GoogleDataBean payload, either
 * null when absent.
 */
package com.jalnoren.bean;

/**
 * 国际版广告列表接口返回
 */
public class RequestGoogleJsonBean {

    private String status;
    private GoogleDataBean data;

    public String getStatus() {
        return status;
    }

    public GoogleDataBean getData() {
        return data;
    }
}
