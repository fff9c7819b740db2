/*
 * Wraps the public-key reply as a status string and a DataBean holding the key text; status, data
 * and pubkey are each null when absent.
 */
package com.jalnoren.bean;

/**
 * 服务器公钥接口返回
 */
public class PubKeyBean {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String pubkey;

        public String getPubkey() {
            return pubkey;
        }
    }
}
