/*
 * A mutable holder for an API response's code and message strings. Both are null when the
 * no-argument constructor is used.
 */
package com.sdk.net.api.common.result;

/**
 * API接口返回值的基础Model：code和msg
 */
public class BaseResult {

    private String code;
    private String msg;

    public BaseResult() {
    }

    public BaseResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
