/*
 * A generic envelope carrying a single T payload instead of a list.
 */
package com.jalnoren.bean;

/**
 * 接口返回数据包装，status 为 "1" 时成功
 */
public class BaseRespBean<T> {

    private String status;

    private T data;

    public String getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
