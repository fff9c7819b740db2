/*
 * Holds the request that a route handler is working on and gives subclasses typed access to its
 * params, plus ways to write its response. handle screens out null requests and empty method
 * names, then calls dispatch. dispatch stores the request and marks it notHandled, so a subclass
 * must overwrite the response with setResponse or one of the respondWith helpers. Every getter and
 * writer goes through the stored request field, so they can only be used after dispatch has run.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.route.BBRouteResponse;
import com.jalnoren.bbmodule.system.route.RouteCode;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.google.gson.Gson;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * description：路由调用后处理逻辑的基类
 */
public class BaseRouteHandler {

    /**
     * Set by dispatch and left pointing at the last dispatched request; every helper below reads
     * or writes through it.
     */
    protected RouteRequest request;

    public void handle(RouteRequest request) {
        if (request == null) {
            return;
        }
        // An empty method marks the request notHandled here and skips dispatch, so subclass switch
        // statements never get a null or empty method through handle.
        if (TextUtils.isEmpty(request.method)) {
            //没有有效的 method 参数，请求无效
            request.response = RouteCode.notHandled();
            return;
        }
        dispatch(request);
    }

    /**
     * Subclass overrides call this first; it must come before any param getter, which would
     * otherwise read a null or earlier request.
     */
    protected void dispatch(RouteRequest request) {
        this.request = request;
        //派发时默认设置为未处理状态，子类需要手动置为正确状态码
        this.request.response = RouteCode.notHandled();
    }

    protected void writeResult(String result) {
        request.setResult(result);
    }

    protected String getData() {
        return request.data;
    }

    protected void setResponse(BBRouteResponse response) {
        request.response = response;
    }

    /**
     * Each respondWith helper serialises its value with Gson and stores the result as the JSON
     * response. A Map {a=1} becomes {"a":1}, the String abc becomes "abc" with quotes, and Boolean
     * true becomes true.
     */
    protected void respondWithMap(Map map) {
        String res = new Gson().toJson(map);
        respondWithJson(res);
    }

    protected void respondWithCollection(Collection map) {
        String res = new Gson().toJson(map);
        respondWithJson(res);
    }

    protected void respondWithString(String str) {
        String res = new Gson().toJson(str);
        respondWithJson(res);
    }

    protected void respondWithBoolean(Boolean bl) {
        String res = new Gson().toJson(bl);
        respondWithJson(res);
    }

    protected void respondWithInteger(Integer i) {
        String res = new Gson().toJson(i);
        respondWithJson(res);
    }

    protected void respondWithDouble(Double d) {
        String res = new Gson().toJson(d);
        respondWithJson(res);
    }

    protected void respondWithLong(Long l) {
        String res = new Gson().toJson(l);
        respondWithJson(res);
    }

    /**
     * Stores the text as given, with no encoding, so callers must pass text that is already JSON.
     */
    protected void respondWithJson(String json) {
        request.response = new BBRouteResponse(json);
    }

    protected String getString(String key) {
        return getStringParam(key, "");
    }

    /**
     * Falls back to defaultValue when the key is empty, there are no params, or the key is absent.
     * optString turns non-string values into text, so a param of 5 is read as "5".
     */
    protected String getStringParam(String key, String defaultValue) {
        if (TextUtils.isEmpty(key) || request.params == null) {
            return defaultValue;
        }

        return request.params.optString(key, defaultValue);
    }

    protected Integer getInteger(String key) {
        return getIntParam(key, 0);
    }

    /**
     * Works like getStringParam; optInt also converts numeric strings, so "7" gives 7, and
     * anything non-numeric gives defaultValue.
     */
    protected Integer getIntParam(String key, int defaultValue) {
        if (TextUtils.isEmpty(key) || request.params == null) {
            return defaultValue;
        }
        return request.params.optInt(key, defaultValue);
    }

    protected Boolean getBoolean(String key) {
        return getBooleanParam(key, false);
    }

    protected Boolean getBooleanParam(String key, boolean defaultValue) {
        if (TextUtils.isEmpty(key) || request.params == null) {
            return defaultValue;
        }
        return request.params.optBoolean(key, defaultValue);
    }

    protected Double getDouble(String key) {
        return getDoubleParam(key, 0);
    }

    protected Double getDoubleParam(String key, double defaultValue) {
        if (TextUtils.isEmpty(key) || request.params == null) {
            return defaultValue;
        }
        return request.params.optDouble(key, defaultValue);
    }

    protected Long getLong(String key) {
        return getLongParam(key, 0);
    }

    protected Long getLongParam(String key, long defaultValue) {
        if (TextUtils.isEmpty(key) || request.params == null) {
            return defaultValue;
        }
        return request.params.optLong(key, defaultValue);
    }

    /**
     * Returns a fresh LinkedList in every case. getJSONArray throws when the key is missing or not
     * an array; the catch logs that and the empty list is returned. Elements are added as the raw
     * org.json values, such as JSONObject, String or Number.
     */
    protected List getList(String key) {
        List list = new LinkedList();
        if (TextUtils.isEmpty(key) || request.params == null) {
            return list;
        }
        try {
            JSONArray jsonArray = request.params.getJSONArray(key);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    protected String getRouteName() {
        return request.routeName;
    }

}
