package com.huawei.android.sdk.drm;

import android.app.Activity;

/**
 * Stand-in for the vendor DRM SDK (a licence check; the SDK and its server are not served). With
 * no licence server to ask, every check is refused.
 */
public class Drm {

    public static void check(Activity activity, String packageName, String drmId, String publicKey, DrmCheckCallback callback) {
        callback.onCheckFailed();
    }
}
