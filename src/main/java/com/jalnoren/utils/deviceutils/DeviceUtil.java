package com.jalnoren.utils.deviceutils;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备信息工具
 */
public class DeviceUtil {

    /**
     * 设备标识（ANDROID_ID）
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never returns null, so the common header always gets a string.
        return id == null ? "" : id;
    }
}
