/*
 * Builds the exit dialog for a picture or GIF ad. The builder chooses the layout by orientation,
 * sizes and starts the finger animation, and loads the image. Tapping the image or the play button
 * calls reportWifiDownload: on Wi-Fi it reports the tap, opens the market link and dismisses the
 * dialog, and off Wi-Fi it only shows a toast. Before returning, build records the show time,
 * handles local data and reports ad info. Close dismisses the dialog, and exit quits through
 * exitGame.
 */
package com.jalnoren.plugin.shutdown.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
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
import com.jalnoren.utils.ADUtil;
import com.jalnoren.utils.BitmapUtil;
import com.jalnoren.utils.MarketUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.SoundUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 退出盒子:自定义图片、视频
 */
public class ExitMediaDialog extends ExitDialogBase {

    ExitMediaDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * wifi下载
     */
    private void reportWifiDownload(ADMediaBean adMediaBean) {
        if (NetUtil.isWiFiActive()) {
            // checkDownloadMarket picks which of two event ids receives the ad info; reportAdInfo
            // makes the same split.
            if (MarketUtil.checkDownloadMarket()) {
                ADUtil.sendUmeng4AdInfo("9614012520C7DF0539FA9A8335BE7F31", adMediaBean.getAdInfo());
            } else {
                ADUtil.sendUmeng4AdInfo("a987a02a4d1f484d822ce6ddd59b39f9", adMediaBean.getAdInfo());
            }
            UmengAnalytics.get().sendEvent4Aiolos("AF4B3591-FEDA-6467-85DB-53DA7A0AC756", adMediaBean.getAppKey(), "");
            //打开应用市场下载
            MarketUtil.openLink(adMediaBean.getAppLink(), adMediaBean.getAppKey(), adMediaBean.getAppName(), adMediaBean.getAdInfo(), 1);
            // Dismisses only after the market link has been opened; off Wi-Fi the dialog stays
            // open.
            dismiss();
        } else {
            ToastUtil.toastShort(UIUtil.getString(R.string.no_wifi_tips));
        }
    }

    public static class ExitMediaDialogBuilder {

        private Context context;

        public ExitMediaDialogBuilder(Context context) {
            this.context = context;
        }

        public ExitMediaDialog build(final ADMediaBean bean) {
            final ExitMediaDialog dialog = new ExitMediaDialog(context, R.style.Dialog);
            if (App.get().isScreenVertical) {
                dialog.setContentView(R.layout.dialog_exit_media_portrait);
            } else {
                dialog.setContentView(R.layout.dialog_exit_media_landscape);
            }

            startGuideAnimation(dialog);

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_pic);
            // The suffix test is case-sensitive: "a.gif" goes to Glide so it can animate, while
            // "a.GIF" is decoded as a single bitmap.
            if (bean.getLocalImagePath().endsWith(".gif")) {
                loadGif(imageView, bean);
            } else {
                loadImage(imageView, bean);
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.reportWifiDownload(bean);
                }
            });

            // These three run while the dialog is being built, before the caller shows it.
            reportShowTime(bean);
            BBAdSystemPao.handleLocalData("2");
            reportAdInfo(bean);

            // 关闭按钮
            RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rl_close);
            rlClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // 退出
            dialog.findViewById(R.id.iv_exit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitGame();
                }
            });
            // 马上玩
            dialog.findViewById(R.id.iv_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // performClick fires the image's listener, so the play button goes through the
                    // same Wi-Fi check and download.
                    imageView.performClick();
                }
            });
            return dialog;
        }


        /**
         * 开始引导手指动画
         */
        private void startGuideAnimation(ExitMediaDialog dialog) {
            ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_guide_fingers);
            // The cast requires iv_guide_fingers to sit directly in a RelativeLayout in both
            // layouts.
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            if (App.get().isScreenVertical) {
                // Portrait uses 70×75 dp and landscape 98×106 dp, converted to pixels for the
                // current screen density.
                rlParams.width = UIUtil.dip2Px(70);
                rlParams.height = UIUtil.dip2Px(75);
            } else {
                rlParams.width = UIUtil.dip2Px(98);
                rlParams.height = UIUtil.dip2Px(106);
            }
            imageView.setLayoutParams(rlParams);
            imageView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) imageView.getDrawable()).start();
            SoundUtil.get().playEffect(R.raw.zmtpy_tp);
        }


        /**
         * 广告信息上报
         */
        private void reportAdInfo(ADMediaBean adMediaBean) {
            UmengAnalytics.get().sendEvent4Aiolos("A817D6AF-E01B-F37E-6CD5-462CC746AC2A", adMediaBean.getAppKey(), "");
            if (MarketUtil.checkDownloadMarket()) {
                ADUtil.sendUmeng4AdInfo("7464067C453F12E0326493C4F7D37F40", adMediaBean.getAdInfo());
            } else {
                ADUtil.sendUmeng4AdInfo("1ec6579cd39048719bab649e3dfd2e93", adMediaBean.getAdInfo());
            }
        }

        private void loadGif(ImageView imageView, ADMediaBean bean) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // With Glide's DiskCacheStrategy.SOURCE, only the original data is cached on disk, not
            // resized results.
            Glide.with(App.get()).load(bean.getLocalImagePath()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        }

        private void loadImage(ImageView imageView, ADMediaBean bean) {
            //加载图片
            Bitmap bitmap;
            // Paths beginning with "res/" are read from assets, and any other path is read from
            // the file system.
            if (bean.getLocalImagePath().startsWith("res/")) {
                bitmap = BitmapUtil.getBitmapFromAssets(bean.getLocalImagePath());
            } else {
                bitmap = BitmapUtil.getBitmapFromPath(bean.getLocalImagePath());
            }
            UIUtil.drawWithDrawable(imageView, bitmap);
        }

        private void reportShowTime(ADMediaBean bean) {
            if (isInvalid(bean)) {
                return;
            }
            // An ident of "15" gives the key "selfad_2_15".
            String key = "selfad_2_" + bean.getIdent();
            BBAdSystemPao.writeShowTime(key, bean.getUpdateTime(), bean.getShowNum());
        }

        private boolean isInvalid(ADMediaBean bean) {
            // True when the bean is null or when its show count, ident or update time is null or
            // empty; reportShowTime then writes nothing.
            return bean == null || TextUtils.isEmpty(bean.getShowNum()) || TextUtils.isEmpty(bean.getIdent()) || TextUtils.isEmpty(bean.getUpdateTime());
        }
    }
}
