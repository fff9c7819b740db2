/*
 * Static entry points to ApiFactory's two ApiService instances, one for bean-converted replies and
 * one for raw string bodies; no state is kept here.
 */
package com.jalnoren.dl;

import com.jalnoren.plugin.babybusad.a.ApiFactory;
import com.jalnoren.plugin.babybusad.a.ApiService;

/**
 * 网络接口入口
 */
public class BaseManager {

    /**
     * json解析的接口
     */
    public static ApiService get() {
        return ApiFactory.getApi();
    }

    /**
     * 返回原样字符串的接口
     */
    public static ApiService getStringInstance() {
        return ApiFactory.getStringApi();
    }
}
