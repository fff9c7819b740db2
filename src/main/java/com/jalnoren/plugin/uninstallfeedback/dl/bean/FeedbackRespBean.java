/*
 * Generic server reply: a status code, an info message and a payload of type T, readable only
 * through getters.
 */
package com.jalnoren.plugin.uninstallfeedback.dl.bean;

/**
 * 描述：服务器返回结构，status 为 "1" 表示成功
 */
public class FeedbackRespBean<T> {

    private String status;

    private String info;

    private T data;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public T getData() {
        return data;
    }
}
