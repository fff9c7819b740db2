/*
 * Answers system and device queries from the route layer. Each method string selects a handler
 * that reads params through the base getters and asks PlatformSystem, the app metadata, SpUtil or
 * AiolosAnalytics for a value, returning it through a respondWith helper. Action methods such as
 * showing the exit dialog or writing the keychain report success instead. Missing required keys
 * give paramError. Unknown methods, and value lookups with an unrecognised parmType, keep the
 * notHandled response set by super.dispatch, which runs first to store the request.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.route.RouteCode;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.utils.SpUtil;

/**
 * description：系统相关
 * 包括设备信息、存储路径、系统相关弹窗
 */

public class SystemRouteHandler extends BaseRouteHandler {

    @Override
    public void dispatch(RouteRequest request) {
        super.dispatch(request);
        // Case labels are matched exactly and case-sensitively against the method string, and
        // several differ from the handler they call; for example, exit runs exitGame.
        switch (request.method) {
            case "exit":
                exitGame();
                break;
            case "getMetaData":
                getMetaData();
                break;
            case "getDebug":
                getDebug();
                break;
            case "getLanguage":
                getLanguage();
                break;
            case "getDeviceInfo":
                getDeviceInfo();
                break;
            case "getVersionName":
                getVersionName();
                break;
            case "getPackageName":
                getPackageName();
                break;
            case "getCountry":
                getCountry();
                break;
            case "getLocalMacAddress":
                getLocalMacAddress();
                break;
            case "isTablet":
                isTablet();
                break;
            case "getDeviceModel":
                getDeviceModel();
                break;
            case "getCarrier":
                getCarrier();
                break;
            case "getAndroidId":
                getAndroidId();
                break;
            case "getOldDeviceId":
                getOldDeviceId();
                break;
            case "getNewDeviceId":
                getNewDeviceId();
                break;
            case "getSDTotalSize":
                getSDTotalSize();
                break;
            case "getSDCardAvailaleSize":
                getSDCardAvailableSize();
                break;
            case "getSDCardPath":
                getSDCardPath();
                break;
            case "getStringForKey":
                getStringForKey();
                break;
            case "setKeyChain":
                setKeyChain();
                break;
            case "getKeyChain":
                getKeyChain();
                break;
            case "deleteKeyChain":
                deleteKeyChain();
                break;
            case "getGUID":
                getGUID();
                break;
        }
    }

    /**
     * Success here means the call to show the exit dialog returned, not that the app exited.
     */
    private void exitGame() {
        PlatformSystem.showExitGameDialog();
        setResponse(RouteCode.success());
    }

    /**
     * parmType defaults to "string" and is lowercased, so "Int" and "INT" both select the int
     * branch. Each branch falls back to "", 0, 0 or false for a missing key. Any other parmType
     * sets no response, so the request stays notHandled.
     */
    private void getMetaData() {
        String key = getString("key");
        if (TextUtils.isEmpty(key)) {
            setResponse(RouteCode.paramError());
            return;
        }
        String parmType = getStringParam("parmType", "string");
        switch (parmType.toLowerCase()) {
            case "string":
                respondWithString(App.get().METADATA.getString(key, ""));
                break;
            case "int":
                respondWithInteger(App.get().METADATA.getInt(key, 0));
                break;
            case "long":
                respondWithLong(App.get().METADATA.getLong(key, 0));
                break;
            case "double":
                respondWithDouble(App.get().METADATA.getDouble(key, 0));
                break;
            case "boolean":
                respondWithBoolean(App.get().METADATA.getBoolean(key, false));
                break;
            default:
                break;
        }
    }

    private void getDebug() {
        respondWithBoolean(PlatformSystem.getDebug());
    }

    private void getLanguage() {
        respondWithString(PlatformSystem.getLanguage());
    }

    /**
     * 获得设备信息
     */
    private void getDeviceInfo() {
        respondWithString(PlatformSystem.getDeviceInfo());
    }

    private void getVersionName() {
        respondWithString(PlatformSystem.getVersionName());
    }

    private void getPackageName() {
        respondWithString(PlatformSystem.getPackageName());
    }

    private void getCountry() {

        respondWithString(PlatformSystem.getCountry());
    }

    private void getLocalMacAddress() {

        respondWithString(PlatformSystem.getLocalMacAddress());
    }

    private void isTablet() {

        respondWithBoolean(PlatformSystem.isTablet());
    }

    private void getDeviceModel() {

        respondWithString(PlatformSystem.getDeviceModel());
    }

    private void getCarrier() {

        respondWithString(PlatformSystem.getCarrier());
    }

    private void getAndroidId() {

        respondWithString(PlatformSystem.getAndroidId());
    }

    /**
     * The old and new device ids come from different sources: PlatformSystem.getDeviceId here, and
     * the analytics library's getAndroidId in getNewDeviceId.
     */
    private void getOldDeviceId() {

        respondWithString(PlatformSystem.getDeviceId());
    }

    /**
     * Passes the App instance to AiolosAnalytics, and so differs from getAndroidId above, which
     * asks PlatformSystem.
     */
    private void getNewDeviceId() {
        respondWithString(AiolosAnalytics.get().getAndroidId(App.get()));
    }

    /**
     * Sizes come back from the platform as strings, so this getter and the two below send them as
     * quoted JSON strings rather than numbers.
     */
    private void getSDTotalSize() {

        respondWithString(PlatformSystem.getSDTotalSize());
    }

    private void getSDCardAvailableSize() {

        respondWithString(PlatformSystem.getSDAvailableSize());
    }

    private void getSDCardPath() {

        respondWithString(PlatformSystem.getSDCardPath());
    }

    /**
     * Reads a value stored through SpUtil with the same parmType rules as getMetaData. parmType is
     * read before key is checked, which does not change the result.
     */
    private void getStringForKey() {
        String key = getStringParam("key", "");
        String parmType = getStringParam("parmType", "string");
        if (TextUtils.isEmpty(key)) {
            setResponse(RouteCode.paramError());
            return;
        }
        switch (parmType.toLowerCase()) {
            case "string":
                respondWithString(SpUtil.getString(key, ""));
                break;
            case "int":
                respondWithInteger(SpUtil.getInt(key, 0));
                break;
            case "long":
                respondWithLong(SpUtil.getLong(key, 0));
                break;
            case "double":
                // The double branch reads a float and widens it, so a stored 0.1f comes back as
                // 0.10000000149011612.
                respondWithDouble(Double.valueOf(SpUtil.getFloat(key, 0)));
                break;
            case "boolean":
                respondWithBoolean(SpUtil.getBoolean(key, false));
                break;
            default:
                break;
        }

    }

    /**
     * Both key and value must be non-empty, so an empty string cannot be stored this way; removal
     * goes through deleteKeyChain.
     */
    private void setKeyChain() {
        String key = getStringParam("key", "");
        String value = getStringParam("value", "");
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            setResponse(RouteCode.paramError());
            return;
        }
        PlatformSystem.setKeyChain(key, value);
        setResponse(RouteCode.success());
    }

    /**
     * Returns the platform's value for the key as a quoted JSON string.
     */
    private void getKeyChain() {
        String key = getStringParam("key", "");
        if (TextUtils.isEmpty(key)) {
            setResponse(RouteCode.paramError());
            return;
        }
        respondWithString(PlatformSystem.getKeyChain(key));
    }

    /**
     * Requires a key and reports success once the platform delete returns.
     */
    private void deleteKeyChain() {
        String key = getStringParam("key", "");
        if (TextUtils.isEmpty(key)) {
            setResponse(RouteCode.paramError());
            return;
        }
        PlatformSystem.deleteKeyChain(key);
        setResponse(RouteCode.success());
    }

    /**
     * Wraps the platform GUID string with Gson, like the other getters.
     */
    private void getGUID() {

        respondWithString(PlatformSystem.getGUID());
    }

}
