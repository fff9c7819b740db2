/*
 * Shows an exit dialog promoting a local APK. The builder picks a portrait or landscape layout,
 * loads the icon from the bean's image path, starts the finger animation with a sound and wires
 * four click areas. The icon and the play button both run handleAction. Close dismisses the
 * dialog, and exit quits through exitGame. Each click is reported under its own label. mediaBean
 * must be set by build before show or any click, since those paths read it.
 */
package com.jalnoren.plugin.shutdown.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.plugin.shutdown.R;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.PathUtil;
import com.jalnoren.utils.SDCardUtil;
import com.jalnoren.utils.SoundUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;

/**
 * 退出盒子:自定义APK
 */
public class ExitAdDialog extends ExitDialogBase {

    /**
     * Set only by the builder; show, both reports and the click actions all read it.
     */
    private ADMediaBean mediaBean;

    ExitAdDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        // super.show runs the base timing report first, and only then is the install-state event
        // sent.
        super.show();
        //上报
        reportStatus();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void reportShow(ADMediaBean bean) {
        // Passes "2" as its first argument, the same value build passes to
        // handleLocalApkBlackListData.
        BBAdSystemPao.writeLocalApkShowNum("2", bean.getAppKey(), bean.getAdType());
    }

    private void handleAction() {
        LogUtil.e("点击");
        // An ad type of "uninstall" matches the "下载未安装" status in reportStatus, so installing is
        // tried. Any other type, including null since TextUtils.equals accepts it, goes to
        // launchInstalledApp.
        if (TextUtils.equals("uninstall", mediaBean.getAdType())) {
            installApk();
        } else {
            launchInstalledApp();
        }
    }

    private void launchInstalledApp() {
        String appKey = mediaBean.getAppKey();
        //启动app
        if (ApkUtil.isInstalled(appKey)) {
            // Runs only when the package is installed; otherwise the user gets a toast saying the
            // product was uninstalled.
            ApkUtil.launchApp(appKey, false);
        } else {
            ToastUtil.toastShort("该产品已被卸载,请重新安装");
        }
    }

    private void installApk() {
        String appKey = mediaBean.getAppKey();
        String path = PathUtil.getApkPath(appKey);
        // Installs only when the file exists and passes the completeness check. Otherwise it
        // launches the app if that is installed, and shows the "file deleted" toast only when
        // neither holds.
        if (SDCardUtil.checkFileExist(path) && ApkUtil.apkIsComplete(path)) {
            //安装apk
            ApkUtil.installApkWithInfo(appKey, "103|" + appKey);
        } else if (ApkUtil.isInstalled(appKey)) {
            ApkUtil.launchApp(appKey, false);
        } else {
            ToastUtil.toastShort("该文件已被删除,请重新下载");
        }
    }

    private void reportStatus() {
        String status;
        if (TextUtils.equals("uninstall", mediaBean.getAdType())) {
            status = "下载未安装";
        } else {
            status = "已安装";
        }
        // Sends an analytics event with a fixed event id, the status text and the app key;
        // reportClick does the same with the click label.
        UmengAnalytics.get().sendEventWithMap("6CD9C8F581C7612D7AD3DC5A2E20C21F", status, mediaBean.getAppKey());
    }

    private void reportClick(String key) {
        UmengAnalytics.get().sendEventWithMap("B13DDAFC52A4F2251BB268808CDB17F0", key, mediaBean.getAppKey());
    }

    public static class ExitAdDialogBuilder {

        private Context context;

        public ExitAdDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Builds a ready dialog with its content view set and every listener attached; showing it
         * is left to the caller.
         */
        public ExitAdDialog build(ADMediaBean bean) {

            final ExitAdDialog dialog = new ExitAdDialog(context, R.style.Dialog);
            dialog.mediaBean = bean;
            // The same view ids are looked up for both layouts, so each layout must contain all of
            // them.
            if (App.get().isScreenVertical) {
                dialog.setContentView(R.layout.dialog_exit_apk_portrait);
            } else {
                dialog.setContentView(R.layout.dialog_exit_apk_landscape);
            }

            //点击dialog图标时
            RelativeLayout rlClick = (RelativeLayout) dialog.findViewById(R.id.rl_click);
            rlClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.t("clickLayout");
                    dialog.reportClick("图标");
                    dialog.handleAction();
                }
            });

            // 设置图标
            ImageView iconImageView = (ImageView) dialog.findViewById(R.id.iv_icon);
            // Drawable.createFromPath returns null when the file is missing or cannot be decoded.
            Drawable drawable = Drawable.createFromPath(bean.getLocalImagePath());
            UIUtil.drawWithDrawable(iconImageView, drawable);

            startGuideAnimation(dialog);

            // 关闭按钮
            RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rl_close);
            rlClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.reportClick("关闭");
                    // Dismissing through the base class plays the little-friends animation,
                    // re-enables ShutdownState and releases sound effects.
                    dialog.dismiss();
                }
            });
            // 退出
            dialog.findViewById(R.id.iv_exit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.reportClick("退出");
                    // Unlike the default dialog's confirm button, exit here is called without
                    // dismissing first.
                    ExitDialogBase.exitGame();
                }
            });
            // 马上玩
            dialog.findViewById(R.id.iv_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.reportClick("马上玩");
                    // Performs the same action as tapping the icon but is reported under a
                    // different label.
                    dialog.handleAction();
                }
            });

            // Both calls run while the dialog is being built, not when it is shown.
            dialog.reportShow(bean);
            BBAdSystemPao.handleLocalApkBlackListData("2");

            return dialog;
        }

        private void startGuideAnimation(ExitAdDialog dialog) {
            ImageView iv = (ImageView) dialog.findViewById(R.id.iv_guide_fingers);
            // The drawable of iv_guide_fingers must be an AnimationDrawable, or the cast on the
            // next line throws ClassCastException.
            iv.setVisibility(View.VISIBLE);
            ((AnimationDrawable) iv.getDrawable()).start();
            SoundUtil.get().playEffect(R.raw.zmtpy_tp);
        }
    }

}
