package com.jalnoren.bean;

/**
 * 网络返回数据包装
 */
public class BaseNetBean<T> {
}
