/*
 * Turns an engine call into a RouteRequest and dispatches it by route name to an ordered list of
 * handler classes. A fresh handler is created for each try, and dispatch stops at the first one
 * that leaves a response other than not-handled. The handler table is filled when the class loads,
 * and both registration and lookup hold the class lock.
 */
package com.jalnoren.bbmodule.system.route;

import com.jalnoren.bbmodule.system.route.handler.AnalyticsRouteHandler;
import com.jalnoren.bbmodule.system.route.handler.BaseRouteHandler;
import com.jalnoren.bbmodule.system.route.handler.FileHandler;
import com.jalnoren.bbmodule.system.route.handler.MarketRouteHandler;
import com.jalnoren.bbmodule.system.route.handler.MediaHandler;
import com.jalnoren.bbmodule.system.route.handler.PlatformRouteHandler;
import com.jalnoren.bbmodule.system.route.handler.SystemHandler;
import com.jalnoren.bbmodule.system.route.handler.SystemRouteHandler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * description：路由：引擎的调用（路由名、方法、JSON 参数）转为 RouteRequest，交给对应 Handler 处理，
 * 返回结果的 JSON。一个路由名可有多个 Handler，按注册顺序尝试，直到有一个处理了该方法。
 */
public class BBRouter {

    /**
     * Keyed by route name, and each list's order is the order its handlers are tried. For example,
     * "system" tries SystemRouteHandler, then SystemHandler, FileHandler and MediaHandler.
     */
    private static final Map<String, List<Class<? extends BaseRouteHandler>>> ROUTES = new LinkedHashMap<>();

    static {
        register("platform", PlatformRouteHandler.class);
        register("analytics", AnalyticsRouteHandler.class);
        register("system", SystemRouteHandler.class);
        register("system", SystemHandler.class);
        register("system", FileHandler.class);
        register("system", MediaHandler.class);
        register("market", MarketRouteHandler.class);
    }

    /**
     * 注册路由名对应的 Handler
     */
    public static synchronized void register(String routeName, Class<? extends BaseRouteHandler> handler) {
        List<Class<? extends BaseRouteHandler>> handlers = ROUTES.get(routeName);
        if (handlers == null) {
            handlers = new ArrayList<>();
            ROUTES.put(routeName, handlers);
        }
        // There is no duplicate check, so a class registered twice is tried twice when the first
        // try leaves the request unhandled.
        handlers.add(handler);
    }

    /**
     * 引擎调用入口
     *
     * @param params JSON 对象文本，可为空
     * @return 结果 JSON，见 {@link BBRouteResponse#toJson()}
     */
    public static String route(String routeName, String method, String params, String data) {
        RouteRequest request = new RouteRequest();
        request.routeName = routeName;
        request.method = method;
        request.data = data;
        try {
            // Null or empty text gives null params. Text that is not a JSON object throws and
            // lands in the catch below, so handlers must accept null params.
            request.params = params == null || params.isEmpty() ? null : new JSONObject(params);
        } catch (Exception e) {
            // 参数不是 JSON 对象时按无参数处理
            request.params = null;
        }
        return route(request).toJson();
    }

    /**
     * 处理一次请求，结果同时写在 request.response 中
     */
    public static BBRouteResponse route(RouteRequest request) {
        // Preset so that a handler which skips the method leaves not-handled in place, and the
        // loop moves on to the next class.
        request.response = RouteCode.notHandled();
        List<Class<? extends BaseRouteHandler>> handlers;
        synchronized (BBRouter.class) {
            handlers = ROUTES.get(request.routeName);
            // Copied under the lock so that a concurrent register cannot alter the list while it
            // is being iterated.
            handlers = handlers == null ? null : new ArrayList<>(handlers);
        }
        if (handlers != null) {
            for (Class<? extends BaseRouteHandler> clazz : handlers) {
                // Handler 把请求存在字段里，每次请求用新的实例
                BaseRouteHandler handler;
                try {
                    handler = clazz.newInstance();
                } catch (Exception e) {
                    // A class that cannot be instantiated aborts the whole call with an unchecked
                    // exception instead of producing a response.
                    throw new RuntimeException(e);
                }
                handler.handle(request);
                if (request.response == null || request.response.code != RouteCode.NOT_HANDLED) {
                    break;
                }
            }
        }
        if (request.response == null) {
            request.response = RouteCode.notHandled();
        }
        return request.response;
    }
}
