/*
 * Runs the Huawei DRM check for the main activity, using the ID and public key read from app
 * metadata. On success it builds the engine's root view; on failure it finishes the activity.
 */
package com.jalnoren.plugins.pao;

import android.app.Activity;

import com.huawei.android.sdk.drm.Drm;
import com.huawei.android.sdk.drm.DrmCheckCallback;
import com.jalnoren.app.App;
import com.ralbetec.jalnoren.EngineActivity;

/**
 * 华为DRM启动器适配：校验通过后才设置根控件，否则退出
 */
public class HuaweiDrmPao {

    public static void check() {
        // mainActivity must already be set and must be an EngineActivity, because the success
        // callback casts it to that type.
        final Activity activity = App.get().mainActivity;
        Drm.check(activity, activity.getPackageName(), App.get().METADATA.getString("HUAWEI_DRM_ID"),
                App.get().METADATA.getString("HUAWEI_DRM_PUBLIC_KEY"), new DrmCheckCallback() {
                    @Override
                    public void onCheckSuccess() {
                        ((EngineActivity) activity).setRootView();
                    }

                    @Override
                    public void onCheckFailed() {
                        activity.finish();
                    }
                });
    }
}
