/*
 * Defines the numeric status codes and factories for responses with a fixed message and no data.
 * Each factory call returns a new object.
 */
package com.jalnoren.bbmodule.system.route;

/**
 * description：路由状态码
 */
public class RouteCode {

    public static final int SUCCESS = 0;

    public static final int FAILED = 1;

    public static final int NOT_HANDLED = 2;

    public static final int PARAM_ERROR = 3;

    public static final int INVALID_PARAM = 4;

    public static BBRouteResponse success() {
        return new BBRouteResponse(SUCCESS, "success", null);
    }

    public static BBRouteResponse failed() {
        return new BBRouteResponse(FAILED, "failed", null);
    }

    /** 没有对应的路由或方法 */
    public static BBRouteResponse notHandled() {
        // BBRouter reads this code as meaning the current handler did not take the method, so the
        // next registered handler should be tried.
        return new BBRouteResponse(NOT_HANDLED, "not handled", null);
    }

    /** 缺少必要参数 */
    public static BBRouteResponse paramError() {
        return new BBRouteResponse(PARAM_ERROR, "param error", null);
    }

    /** 参数值无效 */
    public static BBRouteResponse invalidParam() {
        return new BBRouteResponse(INVALID_PARAM, "invalid param", null);
    }
}
