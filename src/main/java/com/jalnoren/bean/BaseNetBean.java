/*
 * A generic envelope whose data is a list of T items, carried alongside the status and info
 * strings.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * 网络返回数据包装：status为"1"时成功，info为错误说明
 */
public class BaseNetBean<T> {

    private String status;
    private String info;
    private List<T> data;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public List<T> getData() {
        return data;
    }
}
