/*
 * Shows one exit dialog at a time, gated by a shared ShutdownState flag that is cleared before the
 * dialog is posted. The dialog is built on the UI thread for the current activity. It picks the
 * media dialog when the ad system's data has a local image path, otherwise the apk dialog when
 * local apk data exists, and otherwise the default dialog. Ad data arrives as JSON strings that
 * are parsed with Gson.
 */
package com.jalnoren.plugin.shutdown;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.plugin.shutdown.dialog.ExitAdDialog;
import com.jalnoren.plugin.shutdown.dialog.ExitDefaultDialog;
import com.jalnoren.plugin.shutdown.dialog.ExitMediaDialog;
import com.jalnoren.plugin.shutdown.state.ShutdownState;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;

/**
 * 退出插件：退屏自媒体（图片、GIF），否则本地apk推荐，都没有时为普通退出框
 */
public class PluginShutdown extends BasePlugin {

    /**
     * 显示退出弹窗，弹窗关闭前不再弹出
     */
    public void showExitGameDialog() {
        if (!ShutdownState.getInstance().isEnabled()) {
            return;
        }
        // Cleared before posting, so a second call while the task is pending returns early; in
        // this code only the no-activity branch below sets it back.
        ShutdownState.getInstance().setEnabled(false);
        //弹窗开始加载的时间，显示时上报加载时长
        SpUtil.putLong("SHUT_DOWN_LOAD", System.currentTimeMillis());
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                Activity activity = App.get().curActivity;
                if (activity == null) {
                    // With no current activity nothing is shown, so the flag is restored and the
                    // next call can try again.
                    ShutdownState.getInstance().setEnabled(true);
                    return;
                }
                buildDialog(activity).show();
            }
        });
    }

    private Dialog buildDialog(Activity activity) {
        //退屏自媒体
        ADMediaBean media = parse(BBAdSystemPao.getADData("2"));
        // Media data without a local image path falls through to the apk check.
        if (media != null && !TextUtils.isEmpty(media.getLocalImagePath())) {
            return new ExitMediaDialog.ExitMediaDialogBuilder(activity).build(media);
        }
        //本地apk推荐（已下载未安装、已安装）
        ADMediaBean apk = parse(BBAdSystemPao.getLocalApkData("2"));
        if (apk != null) {
            return new ExitAdDialog.ExitAdDialogBuilder(activity).build(apk);
        }
        return new ExitDefaultDialog.ExitDefaultDialogBuilder(activity).build();
    }

    private ADMediaBean parse(String json) {
        // A null or empty string gives null without parsing; otherwise Gson maps the string, and
        // malformed JSON throws up through buildDialog.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, ADMediaBean.class);
    }
}
