/*
 * Static helpers for request headers: one builds a shared JSON string with the package name, the
 * app version code and the device id, and the other makes a lowercase MD5 hex signature of any
 * string.
 */
package com.jalnoren.utils.downloadutils.requestheader;

import android.content.Context;

import com.jalnoren.app.App;
import com.jalnoren.utils.deviceutils.DeviceUtil;

import org.json.JSONObject;

import java.security.MessageDigest;

/**
 * 请求公共头：公共数据及其MD5签名
 */
public class CommonHeaderUtil {

    /**
     * 公共数据（JSON）：包名、版本号、设备标识
     */
    public static String getCommonHeader(Context context) {
        JSONObject data = new JSONObject();
        try {
            data.put("package", context.getPackageName());
            data.put("version_code", App.get().versionCode);
            data.put("device_id", DeviceUtil.getDeviceId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     * 数据的MD5签名（小写十六进制）
     */
    public static String getMd5Sign(String data) {
        try {
            // Each digest byte becomes two hex digits, with negative bytes printed unsigned, so
            // the result is always 32 characters; for example, byte 0x0a gives 0a. Any failure,
            // such as null data, returns an empty string instead of throwing.
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
