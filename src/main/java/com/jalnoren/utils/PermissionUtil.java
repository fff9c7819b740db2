/*
 * Checks permissions against the app and asks for missing ones on App.get().curActivity, doing
 * nothing when no Activity is current or the platform is older than Android M. Results go to that
 * Activity's onRequestPermissionsResult, matched by request code.
 */
package com.jalnoren.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jalnoren.app.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限工具
 */
public class PermissionUtil {

    public static boolean hasPermission(String permission) {
        // checkCallingOrSelfPermission also accepts the permission when the calling process holds
        // it, not only this app.
        return App.get().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 在当前Activity上申请单个权限
     */
    public static void requestPermission(String permission, int requestCode) {
        Activity activity = App.get().curActivity;
        // Runtime requests only exist from API 23, and permissions already granted need no dialog.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasPermission(permission)) {
            return;
        }
        activity.requestPermissions(new String[]{permission}, requestCode);
    }

    /**
     * 批量申请manifest中声明且尚未授予的权限
     */
    public static void requestAllPermissions() {
        Activity activity = App.get().curActivity;
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            // GET_PERMISSIONS is required, or requestedPermissions stays null; the null check
            // below still covers an app that declares none.
            PackageInfo info = App.get().getPackageManager().getPackageInfo(App.get().getPackageName(), PackageManager.GET_PERMISSIONS);
            List<String> missing = new ArrayList<>();
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (!hasPermission(permission)) {
                        missing.add(permission);
                    }
                }
            }
            if (!missing.isEmpty()) {
                // Result handlers must look for request code 8453, and no dialog appears when
                // everything is already granted.
                activity.requestPermissions(missing.toArray(new String[0]), 8453);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
