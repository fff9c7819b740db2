/*
 * Builds a JSON string from the platform, OS version, model, package name and version code, read
 * fresh on each call; getClientHeaderInfo returns the same string. Both methods declare Exception
 * because JSONObject.put can throw JSONException.
 */
package com.jalnoren.plugin.parentcenter.util;

import android.os.Build;

import com.jalnoren.app.App;

import org.json.JSONObject;

/**
 * 客户端信息请求头（JSON）：平台、系统版本、机型、包名、版本号
 */
public class ClientInfo {

    public static String getHeaderInfo() throws Exception {
        JSONObject info = new JSONObject();
        info.put("platform", "android");
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("model", Build.MODEL);
        info.put("package", App.get().getPackageName());
        info.put("version_code", App.get().versionCode);
        return info.toString();
    }

    /**
     * 同getHeaderInfo，意见反馈的请求头使用此名称
     */
    public static String getClientHeaderInfo() throws Exception {
        return getHeaderInfo();
    }
}
