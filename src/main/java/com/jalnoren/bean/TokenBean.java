/*
 * Wraps the token reply as a status string and a DataBean holding the token; reading the token
 * needs a null check on getData(), since data is null when absent.
 */
package com.jalnoren.bean;

/**
 * 令牌接口返回
 */
public class TokenBean {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
