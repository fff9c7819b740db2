/*
 * Maps route methods for platform features onto static calls into PlatformSystem: the local box,
 * parent center, verification, ads, banners and video. Each handler reads its params through the
 * base getters and rejects an empty required param with invalidParam. It then either returns the
 * platform value through a respondWith helper or reports success after a call that has no result.
 * Unknown methods keep the notHandled response set by super.dispatch, which runs first to store
 * the request.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.route.RouteCode;
import com.jalnoren.bbmodule.system.route.RouteRequest;

/**
 * description：平台相关的处理，主要是家长中心、平台自有的弹窗
 */

public class PlatformRouteHandler extends BaseRouteHandler {

    @Override
    public void dispatch(RouteRequest request) {
        super.dispatch(request);
        switch (request.method) {
            case "isOpenLocalBox":
                isOpenLocalBox();
                break;
            case "openLocalBox":
                openLocalBox();
                break;
            case "openWebNavigator":
                openWebNavigator();
                break;
            case "showRest":
                showRest();
                break;
            case "showVerify":
                showVerify();
                break;
            case "showParentCenter":
                showParentCenter();
                break;
            case "getAge4Umeng":
                getAge4Umeng();
                break;
            case "getAppAge":
                getAppAge();
                break;
            case "getLangGroup":
                getLangGroup();
                break;
            case "requestAdList":
                requestAdList();
                break;
            case "getADData":
                getAdData();
                break;
            case "handleLocalData":
                handleLocalData();
                break;
            case "getDefaultData":
                getDefaultData();
                break;
            case "showBanner":
                showBanner();
                break;
            case "removeBanner":
                removeBanner();
                break;
            case "showVideo":
                showVideo();
                break;
        }
    }

    /**
     * Returns the platform flag as the JSON literal true or false.
     */
    private void isOpenLocalBox() {

        respondWithBoolean(PlatformSystem.isOpenLocalBox());
    }

    private void openLocalBox() {

        PlatformSystem.openLocalBox();
        setResponse(RouteCode.success());
    }

    /**
     * url is required, while type defaults to 0 through getInteger when absent; getInteger never
     * returns null, so unboxing it into int cannot fail.
     */
    private void openWebNavigator() {
        String url = getString("url");
        int type = getInteger("type");
        if (TextUtils.isEmpty(url)) {
            setResponse(RouteCode.invalidParam());
            return;
        }
        PlatformSystem.openWebNavigator(url, type);
        setResponse(RouteCode.success());
    }

    private void showRest() {

        PlatformSystem.showRest();
        setResponse(RouteCode.success());
    }

    private void showVerify() {
        // -1 marks a missing kind, so a request that sends kind -1 explicitly is also rejected;
        // place must be non-empty too.
        int kind = getIntParam("kind", -1);
        String place = getString("place");
        if (kind == -1 || TextUtils.isEmpty(place)) {
            // The handlers here answer bad input with invalidParam, while the analytics and system
            // route handlers use paramError and SystemHandler uses failed.
            setResponse(RouteCode.invalidParam());
            return;
        }
        PlatformSystem.showVerify(kind, place);
        setResponse(RouteCode.success());
    }

    private void showParentCenter() {

        PlatformSystem.showParentCenter();
        setResponse(RouteCode.success());
    }

    /**
     * This getter and the two below wrap the platform string with Gson, so the response is a
     * quoted JSON string, or null if the platform returns null.
     */
    private void getAge4Umeng() {

        respondWithString(PlatformSystem.getAge4Umeng());
    }

    private void getAppAge() {
        respondWithString(PlatformSystem.getAppAge());
    }

    private void getLangGroup() {
        respondWithString(PlatformSystem.getLangGroup());
    }

    /**
     * Only checks that type is non-empty; the success response means the call was passed on, not
     * that any ad data came back.
     */
    private void requestAdList() {
        String type = getString("type");
        if (TextUtils.isEmpty(type)) {
            setResponse(RouteCode.invalidParam());
            return;
        }
        PlatformSystem.requestAdList(type);
        setResponse(RouteCode.success());
    }

    /**
     * Reads the kind param rather than type, and returns the platform's ad data as a quoted JSON
     * string.
     */
    private void getAdData() {
        String type = getString("kind");
        if (TextUtils.isEmpty(type)) {
            setResponse(RouteCode.invalidParam());
            return;
        }
        respondWithString(PlatformSystem.getADData(type));
    }

    /**
     * Requires a non-empty type and reports success once the platform call returns.
     */
    private void handleLocalData() {
        String type = getString("type");
        if (TextUtils.isEmpty(type)) {
            setResponse(RouteCode.invalidParam());
            return;
        }
        PlatformSystem.handleLocalData(type);
        setResponse(RouteCode.success());
    }

    /**
     * Unlike getAdData, this sends the platform result out through respondWithJson without
     * encoding, so it must already be JSON text.
     */
    private void getDefaultData() {
        String key = getString("kind");
        if (TextUtils.isEmpty(key)) {
            setResponse(RouteCode.invalidParam());
            return;
        }
        respondWithJson(PlatformSystem.getDefaultData(key));
    }

    /**
     * Responds with the boolean the platform returns for the banner call rather than with a plain
     * success code.
     */
    private void showBanner() {
        respondWithBoolean(PlatformSystem.showBanner());
    }

    private void removeBanner() {
        PlatformSystem.removeBanner();
        setResponse(RouteCode.success());
    }

    /**
     * category is not validated; when it is absent, getString passes an empty string through.
     */
    private void showVideo() {
        // An empty category plays every category.
        PlatformSystem.showVideo(getString("category"));
        setResponse(RouteCode.success());
    }
}
