package com.jalnoren.bbmodule.system.route;

import org.json.JSONObject;

/**
 * description：一次路由调用：路由名、方法、参数，处理后的结果放在 response 中
 */
public class RouteRequest {

    /** 路由名，决定由哪个 Handler 处理 */
    public String routeName;

    /** 方法名，Handler 按它分发 */
    public String method;

    /** 参数，可为 null */
    public JSONObject params;

    /** 附带的原始数据 */
    public String data;

    /** 处理结果 */
    public BBRouteResponse response;

    /**
     * 直接写入结果（JSON 文本）
     */
    public void setResult(String result) {
        // Always gives code SUCCESS; to report anything else, build the response from RouteCode or
        // the three-argument constructor.
        response = new BBRouteResponse(result);
    }
}
