/*
 * Holds one route result (a status code, a message and optional JSON text) and turns it into the
 * envelope string sent back to the engine.
 */
package com.jalnoren.bbmodule.system.route;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * description：路由结果：状态码 + 结果数据（JSON 文本）
 */
public class BBRouteResponse {

    public final int code;

    public final String msg;

    /** 结果数据，JSON 文本，可为 null */
    public final String json;

    /**
     * 处理成功并带有数据
     */
    public BBRouteResponse(String json) {
        this(RouteCode.SUCCESS, "success", json);
    }

    public BBRouteResponse(int code, String msg, String json) {
        this.code = code;
        this.msg = msg;
        this.json = json;
    }

    /**
     * 返回给引擎的 JSON：{"code":0,"msg":"success","data":...}，无数据时 data 为 null
     */
    public String toJson() {
        // msg is quoted, but json is inserted raw, so it must already be valid JSON text. For
        // example, notHandled() gives {"code":2,"msg":"not handled","data":null}.
        return "{\"code\":" + code + ",\"msg\":" + JSONObject.quote(msg) + ",\"data\":"
                + (TextUtils.isEmpty(json) ? "null" : json) + "}";
    }
}
