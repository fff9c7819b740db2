/*
 * Wraps the data part of an API response as the JSONObject given at construction.
 */
package com.sdk.net.api.common.model;

import org.json.JSONObject;

/**
 * API接口返回的data部分
 */
public class ResultData {

    private final JSONObject json;

    public ResultData(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
