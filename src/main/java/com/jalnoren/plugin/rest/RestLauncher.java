/*
 * Opens the rest component's activity from the host app by checking the tap lock, recording the
 * time, flagging the event and starting the activity through the plugin framework.
 */
package com.jalnoren.plugin.rest;

import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.managers.TimerManager;
import com.jalnoren.plugins.pao.RePluginPao;
import com.jalnoren.utils.ApkUtil;

public class RestLauncher {

    /**
     * 打开Rest组件的Activity
     */
    public void openRestActivity() {
        //去除连击
        long currentTime = System.currentTimeMillis();
        // ApkUtil.clickLock decides from the current time whether this call is dropped; when it
        // is, nothing opens and lastTime keeps its old value.
        if (ApkUtil.clickLock(currentTime)) {
            return;
        }
        App.get().lastTime = currentTime;

        App.get().isTriggerEvent = true;
        Intent intent = new Intent();
        intent.setClassName(RestBuildConfig.PACKAGE_NAME, "com.jalnoren.plugin.rest.activity.RestActivity");
        TimerManager.get().isMainAct(App.get().getCurrentAct());
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the context passed in is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RePluginPao.getInstance().startActivity(App.get().getCurrentAct(), intent);
    }

    public void onCallback(String key, boolean value) {
    }
}
