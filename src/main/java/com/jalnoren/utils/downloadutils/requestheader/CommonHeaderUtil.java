package com.jalnoren.utils.downloadutils.requestheader;

import android.content.Context;
import android.provider.Settings;

import com.jalnoren.app.App;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * 请求公共头：数据及其MD5签名
 */
public class CommonHeaderUtil {

    /**
     * 公共头数据 JSON：包名、版本号、设备id、语言
     */
    public static String getCommonHeader(Context context) {
        try {
            JSONObject json = new JSONObject();
            json.put("package_name", context.getPackageName());
            json.put("version_code", App.get().versionCode);
            json.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            json.put("language", Locale.getDefault().getLanguage());
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 数据的MD5（32位小写）
     */
    public static String getMd5Sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
