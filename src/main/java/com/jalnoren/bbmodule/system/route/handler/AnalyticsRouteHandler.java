/*
 * Routes analytics calls from the route layer to two event trackers. The method string picks a
 * private handler, which reads its arguments from the request's params through the base getters
 * and validates them. It then forwards them to AiolosAnalytics, UmPao or UmengAnalytics and sets a
 * success or paramError response. All handlers work on the request saved by the base dispatch, and
 * any method not listed keeps the notHandled response that call presets.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.route.RouteCode;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.plugins.pao.UmPao;
import com.jalnoren.umeng.UmengAnalytics;

/**
 * 分析路由处理，包含 umeng，aiolos 等第三方统计
 */

public class AnalyticsRouteHandler extends BaseRouteHandler {

    /**
     * When reached through handle, the method string is already non-empty. super.dispatch must run
     * first: it saves the request that every getStringParam call reads and presets the notHandled
     * response that each branch below overwrites.
     */
    @Override
    public void dispatch(RouteRequest request) {
        super.dispatch(request);
        switch (request.method) {
            case "aiolosRecordEvent":
                recordAiolosEvent();
                break;
            case "aiolosStartEvent":
                startAiolosEvent();
                break;
            case "aiolosEndEvent":
                endAiolosEvent();
                break;
            case "umengSendEvent":
                sendUmengEvent();
                break;
            case "umengSendEventWithMap":
                sendUmengEventWithMap();
                break;
            case "umengBeginPage":
                beginUmengPage();
                break;
            case "umengEndPage":
                endUmengPage();
                break;
            case "umengOnEventBegin":
                onUmengEventBegin();
                break;
            case "umengOnEventEnd":
                onUmengEventEnd();
                break;
            case "umengEventValue":
                sendUmengEventValue();
                break;
            case "umengEventValueWithMap":
                sendUmengEventValueWithMap();
                break;
            case "umengEventValueWithAge":
                sendUmengEventValueWithAge();
                break;
        }

    }

    /**
     * Picks the longest run of non-empty leading arguments. With var1="a", var2="" and var3="c",
     * the first check fails on var2 and so does the second, so recordEvent("a") is called and var3
     * is dropped. Missing params read as "" through the default, so only an empty var1 gives
     * paramError.
     */
    private void recordAiolosEvent() {
        String first = getStringParam("var1", "");
        String second = getStringParam("var2", "");
        String third = getStringParam("var3", "");
        if (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(second) && !TextUtils.isEmpty(third)) {
            AiolosAnalytics.get().recordEvent(first, second, third);
            setResponse(RouteCode.success());
        } else if (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)) {
            AiolosAnalytics.get().recordEvent(first, second);
            setResponse(RouteCode.success());
        } else if (!TextUtils.isEmpty(first)) {
            AiolosAnalytics.get().recordEvent(first);
            setResponse(RouteCode.success());
        } else {
            setResponse(RouteCode.paramError());
        }
    }

    /**
     * Uses the same cascade as recordAiolosEvent, calling startEvent with one, two or three
     * arguments; only var1 is required.
     */
    private void startAiolosEvent() {
        String first = getStringParam("var1", "");
        String second = getStringParam("var2", "");
        String third = getStringParam("var3", "");
        if (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(second) && !TextUtils.isEmpty(third)) {
            AiolosAnalytics.get().startEvent(first, second, third);
            setResponse(RouteCode.success());
        } else if (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)) {
            AiolosAnalytics.get().startEvent(first, second);
            setResponse(RouteCode.success());
        } else if (!TextUtils.isEmpty(first)) {
            AiolosAnalytics.get().startEvent(first);
            setResponse(RouteCode.success());
        } else {
            setResponse(RouteCode.paramError());
        }
    }

    /**
     * Ends an Aiolos event by its var1 value alone; any var2 or var3 sent with the request is
     * ignored.
     */
    private void endAiolosEvent() {
        String first = getStringParam("var1", "");
        if (TextUtils.isEmpty(first)) {
            setResponse(RouteCode.paramError());
            return;
        }
        AiolosAnalytics.get().endEvent(first);
        setResponse(RouteCode.success());
    }

    /**
     * Only eventName is required; an empty or absent desc selects the one-argument sendEvent, and
     * otherwise the description is passed along.
     */
    private void sendUmengEvent() {
        String event = getStringParam("eventName", "");
        String desc = getStringParam("desc", "");
        if (TextUtils.isEmpty(event)) {
            setResponse(RouteCode.paramError());
            return;
        }
        if (TextUtils.isEmpty(desc)) {
            UmPao.sendEvent(event);
        } else {
            UmPao.sendEvent(event, desc);
        }
        setResponse(RouteCode.success());
    }

    /**
     * eventName, key and value must all be non-empty, since they are forwarded together as one
     * key/value pair for the event.
     */
    private void sendUmengEventWithMap() {
        String event = getStringParam("eventName", "");
        String key = getStringParam("key", "");
        String value = getStringParam("value", "");
        if (TextUtils.isEmpty(event) || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            setResponse(RouteCode.paramError());
            return;
        }
        UmPao.sendEventWithMap(event, key, value);
        setResponse(RouteCode.success());
    }

    /**
     * Both page calls read the pageName param and answer an empty one with paramError before
     * reaching UmPao.
     */
    private void beginUmengPage() {
        String page = getStringParam("pageName", "");
        if (TextUtils.isEmpty(page)) {
            setResponse(RouteCode.paramError());
            return;
        }
        UmPao.beginPage(page);
        setResponse(RouteCode.success());
    }

    private void endUmengPage() {
        String page = getStringParam("pageName", "");
        if (TextUtils.isEmpty(page)) {
            setResponse(RouteCode.paramError());
            return;
        }
        UmPao.endPage(page);
        setResponse(RouteCode.success());
    }

    /**
     * Maps the route params eventName, key and value onto the event id, label and accumulation
     * arguments; all three are required.
     */
    private void onUmengEventBegin() {
        String eventID = getStringParam("eventName", "");
        String label = getStringParam("key", "");
        String accumulation = getStringParam("value", "");

        if (TextUtils.isEmpty(eventID) || TextUtils.isEmpty(label) || TextUtils.isEmpty(accumulation)) {
            setResponse(RouteCode.paramError());
            return;
        }
        UmPao.onEventBegin(eventID, label, accumulation);
        setResponse(RouteCode.success());
    }

    /**
     * Reads the same three params as onUmengEventBegin, but the UmPao end call also takes the App
     * instance as its first argument.
     */
    private void onUmengEventEnd() {
        String eventID = getStringParam("eventName", "");
        String label = getStringParam("key", "");
        String accumulation = getStringParam("value", "");

        if (TextUtils.isEmpty(eventID) || TextUtils.isEmpty(label) || TextUtils.isEmpty(accumulation)) {
            setResponse(RouteCode.paramError());
            return;
        }
        UmPao.onEventEnd(App.get(), eventID, label, accumulation);
        setResponse(RouteCode.success());
    }

    /**
     * id is required while du is optional: a request of {"id":"x"} calls sendEventValue("x", 0).
     * optInt also accepts a numeric string, so "du":"12" gives 12, and a non-numeric du falls back
     * to 0.
     */
    private void sendUmengEventValue() {
        String id = getStringParam("id", "");
        if (TextUtils.isEmpty(id)) {
            setResponse(RouteCode.paramError());
            return;
        }
        Integer du = getIntParam("du", 0);
        UmengAnalytics.get().sendEventValue(id, du);
        setResponse(RouteCode.success());
    }

    /**
     * Requires id, key and value; du defaults to 0 in the same way as in sendUmengEventValue.
     */
    private void sendUmengEventValueWithMap() {
        String id = getStringParam("id", "");
        String key = getStringParam("key", "");
        String value = getStringParam("value", "");
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            setResponse(RouteCode.paramError());
            return;
        }
        Integer du = getIntParam("du", 0);
        UmengAnalytics.get().sendEventValueWithMap(id, key, value, du);
        setResponse(RouteCode.success());
    }

    /**
     * Requires id and value but no key; du again defaults to 0 when it is absent or not numeric.
     */
    private void sendUmengEventValueWithAge() {
        String id = getStringParam("id", "");
        String value = getStringParam("value", "");
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(value)) {
            setResponse(RouteCode.paramError());
            return;
        }
        Integer du = getIntParam("du", 0);
        UmengAnalytics.get().sendEventValueWithAge(id, value, du);
        setResponse(RouteCode.success());
    }

}
