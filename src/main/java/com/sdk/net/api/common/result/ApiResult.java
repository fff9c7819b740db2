/*
 * Holds an API response's code, message and data, and builds one from a JSON string. Parsing stops
 * at the first JSON failure and returns whatever fields were set by then.
 */
package com.sdk.net.api.common.result;

import com.sdk.net.api.common.model.ResultData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API接口返回值的Model，继承自BaseResult, 可扩展包含返回的数据等...
 */
public class ApiResult extends BaseResult {

    private ResultData data;

    public ApiResult() {
        super();
    }

    public ApiResult(String code, String msg) {
        super(code, msg);
    }

    public ResultData getData() {
        return data;
    }

    public void setData(ResultData data) {
        this.data = data;
    }

    /**
     * json字符串转为ApiResult对象，若解析失败，则返回已解析部分的对象
     *
     * @param json json字符串
     * @return ApiResult对象
     */
    public static ApiResult fromJson(String json) {
        // A null json throws NullPointerException at the indexOf check.
        ApiResult result;

        //简单判断json字符串是否可以进行解析
        if (json.indexOf("{") >= 0) {
            result = new ApiResult();
        } else {
            // Text with no '{' cannot be an object, so an empty result is returned with nothing
            // set.
            result = new ApiResult();
            return result;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString yields "" for a missing key, so code and msg never throw. If the
            // JSONObject constructor fails, neither is set.
            result.setCode(jsonObject.optString("code"));
            result.setMsg(jsonObject.optString("msg"));

            // getJSONObject throws when "data" is missing or not an object. In that case code and
            // msg are kept and data stays null.
            JSONObject data = jsonObject.getJSONObject("data");
            ResultData resultData = new ResultData(data);
            result.setData(resultData);
        } catch (JSONException e) {
            // 解析失败时返回已解析部分的对象
        }

        return result;
    }


}
