/*
 * Holds the decrypted ad list reply as a status string and a list of JsonInfoBean, either null
 * when absent.
 */
package com.jalnoren.plugin.admanager.bean;

import com.jalnoren.bean.JsonInfoBean;

import java.util.List;

/**
 * 广告列表接口返回（解密后）
 */
public class RequestJsonBean {

    private String status;
    private List<JsonInfoBean> data;

    public String getStatus() {
        return status;
    }

    public List<JsonInfoBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        // Embeds the list's own toString, so log detail depends on JsonInfoBean's toString.
        return "RequestJsonBean{status='" + status + "', data=" + data + "}";
    }
}
