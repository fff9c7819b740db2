package com.huawei.android.sdk.drm;

/**
 * Stand-in for the vendor DRM SDK's result callback (the SDK is not served).
 */
public interface DrmCheckCallback {

    void onCheckSuccess();

    void onCheckFailed();
}
