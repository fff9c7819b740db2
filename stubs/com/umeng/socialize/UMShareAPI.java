package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the share SDK's entry (the SDK is not served). isInstall() asks the package manager
 * for the platform's client; the client's answer to a share (started by ShareAction.share() for a
 * result) comes back through onActivityResult(): RESULT_OK is success, RESULT_CANCELED a cancel,
 * any other code an error.
 */
public class UMShareAPI {

    static final int REQUEST_CODE = 10103;

    private static UMShareAPI instance;

    SHARE_MEDIA sharing;
    UMShareListener listener;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        try {
            activity.getPackageManager().getPackageInfo(clientPackage(media), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        UMShareListener l = listener;
        listener = null;
        if (resultCode == Activity.RESULT_OK) {
            l.onResult(sharing);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            l.onCancel(sharing);
        } else {
            l.onError(sharing, new Throwable("share failed: " + resultCode));
        }
    }

    static String clientPackage(SHARE_MEDIA media) {
        switch (media) {
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            case SINA:
                return "com.sina.weibo";
            default:
                return "com.tencent.mm";
        }
    }
}
