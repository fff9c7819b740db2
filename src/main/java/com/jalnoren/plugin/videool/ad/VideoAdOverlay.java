/*
 * Builds and drives the ad layers on the video screen: a pre-roll image with a countdown, a pause
 * image shown while playback is paused, and a background image handed to the caller. loadAdData
 * parses the stored ad JSON and picks materials by position. It then either fills local image and
 * audio paths from the ad folder or sends an asynchronous third-party request, whose response
 * later sets the image and open URL and loads the image with Glide. showAd must run first: it
 * loads pre-roll and background data, tells the callback whether a pre-roll exists, shows it and
 * lays out the pause views that showPauseAd, hidePauseAd and refreshPauseAd use later. Taps routed
 * through setClickListener and onAdClick open a web page, the app market, an installer or the
 * installed app, and display and click events are sent to analytics and to monitor URLs.
 */
package com.jalnoren.plugin.videool.ad;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.base.BaseActivity;
import com.jalnoren.bean.LocalADBean;
import com.jalnoren.bean.MaterialBean;
import com.jalnoren.bean.ThirdPartyADBean;
import com.jalnoren.dl.BaseManager;
import com.jalnoren.plugin.videool.R;
import com.jalnoren.plugin.videool.callback.VideoAdCallback;
import com.jalnoren.plugin.videool.ui.VideoOlActivity;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.plugins.pao.ParentCenterPao;
import com.jalnoren.plugins.pao.VerifyPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ADUtil;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BitmapUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.MarketUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.jalnoren.widgets.BBRoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.taldavex.magina.autolayout.layout.AutoLayoutUtil;

import java.io.File;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description : mv内的广告
 */
public class VideoAdOverlay {

    /**
     * Host callback: told whether a pre-roll exists and when it finishes, and asked whether the
     * video is currently paused.
     */
    private VideoAdCallback callback;
    private BaseActivity activity;
    /**
     * Screen size sets the pre-roll layer size; half the width is the centre line for the pause
     * image.
     */
    private float screenWidth;              // 当前屏幕宽度
    private float screenHeight;
    /**
     * Parsed ad configuration for slot "16". It is reset at every loadAdData call and stays null
     * when offline or when no JSON is stored.
     */
    private LocalADBean adData;

    private MaterialBean bgMaterial;       // 背景广告数据
    private MaterialBean preMaterial;      // 前贴广告数据
    private MaterialBean pauseMaterial;    // 暂停广告数据
    /**
     * Kept after display so a later click can fire this ad's cm monitor URLs.
     */
    private ThirdPartyADBean preThirdAd; // 单次请求前贴广告的信息
    private ThirdPartyADBean pauseThirdAd; // 单次请求暂停广告信息
    /**
     * Stored because openAppMarket can run later, outside handleClick, and needs the material of
     * the last app-type click.
     */
    private MaterialBean clickMaterial;    // 某次点击的素材
    /**
     * At most one player exists at a time; playAudio releases any earlier one before creating
     * another.
     */
    private MediaPlayer mediaPlayer;        // 广告音效播放器

    private RelativeLayout preLayout;
    private ImageView preImage;             // 前贴大图
    private TextView preTip;                // 前贴广告角标
    private TextView preTime;               // 前贴倒计时tip

    private RelativeLayout pauseFrame;
    private RelativeLayout pauseLayout;
    private BBRoundImageView pauseImage;           // 暂停大图
    private ImageView pauseClose;           // 右上角关闭按钮
    private TextView pauseTip;              // 右下角广告角标

    private String logTag = "MV界面广告";
    /**
     * Non-null only while the pre-roll countdown is active; isTimerRunning relies on exactly that.
     */
    private CountdownTimer countdownTimer;
    private final int tickInterval = 1000;  // 倒计时每次递减间隔的时间(ms)
    /**
     * Kept as a float so it can be formatted with "%2.0f"; each counted tick lowers it by one.
     */
    private float countdownSeconds;                 // 倒计时剩余的时间(s)
    /**
     * Used when the material's duration is empty or "0".
     */
    private String defaultDuration = "5";   // 前贴广告默认播放时长

    /**
     * Only stores references; no views are looked up until showAd runs.
     */
    public VideoAdOverlay(VideoAdCallback callback, BaseActivity activity
            , float screenWidth, float screenHeight) {
        this.callback = callback;
        this.activity = activity;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * 加载广告素材信息
     *
     * @param showType 2：暂停广告    3：前贴广告
     */
    private void loadAdData(String showType) {
        // Cleared first so a skipped or failed load leaves nothing from the previous call;
        // canShowPreRoll and canShowPause then return false.
        adData = null;
        bgMaterial = null;
        preMaterial = null;
        pauseMaterial = null;
        if (!NetUtil.isNetActive()) {
            return;
        }
        // Reads the stored configuration for slot "16"; an empty result ends the load with all
        // materials null.
        String json = BBAdSystemPao.getADData("16");
        if (TextUtils.isEmpty(json)) return;
        adData = new Gson().fromJson(json, LocalADBean.class);
        // Third-party ads load only on Wi-Fi. adData stays set but no material is picked, so
        // hasAdData is true while no ad shows.
        if (ADUtil.isThirdAd(adData.getAdType()) && !NetUtil.isWiFiActive()) return;
        // Position picks the slot: "3" (background) and "1" (pre-roll) are kept only when showType
        // is "3", and "2" (pause) only when showType is "2". A later material with the same
        // position overwrites an earlier one.
        for (MaterialBean material : adData.getMvMaterialList()) {
            if (isEmptyMaterial(material)) continue;
            if ("3".equals(material.getPosition()) && "3".equals(showType)) {
                bgMaterial = material;
            } else if ("1".equals(material.getPosition()) && "3".equals(showType)) {
                preMaterial = material;
            } else if ("2".equals(material.getPosition()) && "2".equals(showType)) {
                pauseMaterial = material;
            }
        }
        // The type "ad" means local files; any other type goes through the third-party request
        // path.
        if ("ad".equals(adData.getAdType())) {
            setupLocalPaths(showType);
        } else {
            requestThirdPartyAds(showType);
        }
    }

    /**
     * @return 当前解析的素材是否为空，其中联动广告不判断文件是否存在，在使用的地方进行判断
     */
    private boolean isEmptyMaterial(MaterialBean material) {
        // Reads adData, so it must run after adData is parsed. Local ads need a file name, all
        // others a third-party URL.
        if ("ad".equals(adData.getAdType())) {
            return TextUtils.isEmpty(material.getFileName());
        } else {
            return TextUtils.isEmpty(material.getThirdAdUrl());
        }
    }

    /**
     * 设置本地广告的图片或音频路径
     *
     * @param showType 2：暂停广告    3：前贴广告
     */
    private void setupLocalPaths(String showType) {
        // Each material reads its files from its own subfolder under the ad folder. The background
        // takes only the image entry, while pre-roll and pause also take the audio entry.
        if ("3".equals(showType) || "1".equals(showType)) {
            if (bgMaterial != null) {
                String[] pasterPath = findPasterFiles(adData.getFolderPath() + "/bg_paster");
                // If no image file is found the path is "", and hasBgImage then returns false.
                bgMaterial.setImage(pasterPath[0]);
            }
            if (preMaterial != null) {
                String[] pasterPath = findPasterFiles(adData.getFolderPath() + "/pre_paster");
                preMaterial.setImage(pasterPath[0]);
                preMaterial.setAudio(pasterPath[1]);
            }
        } else if ("2".equals(showType)) {
            if (pauseMaterial != null) {
                String[] pasterPath = findPasterFiles(adData.getFolderPath() + "/pause_paster");
                pauseMaterial.setImage(pasterPath[0]);
                pauseMaterial.setAudio(pasterPath[1]);
            }
        }
    }

    /**
     * 找到贴图和音频文件
     *
     * @return 0：贴图文件位置   1：音频文件位置
     */
    private String[] findPasterFiles(String path) {
        // Both entries start as "", so callers get empty strings rather than null when the folder
        // is missing, empty or has no matching file.
        String[] pasterPath = new String[]{"", ""};
        File imageLocal = new File(path);
        if (imageLocal.exists() && imageLocal.isDirectory()) {
            File[] list = imageLocal.listFiles();
            if (list.length > 0) {
                for (File file : list) {
                    String filePath = file.getAbsolutePath();
                    // The substring from the last "/" is the file name, and the extension is
                    // matched with contains: "/a.png" fills the image entry, "/s.mp3" the audio
                    // entry. When several files match, the last one listed wins.
                    String fileType = filePath.substring(filePath.lastIndexOf("/"));
                    if (fileType.contains("png") || fileType.contains("jpg")) {
                        pasterPath[0] = filePath;
                    }
                    if (fileType.contains("mp3")) {
                        pasterPath[1] = filePath;
                    }
                }
            }
        }
        return pasterPath;
    }

    /**
     * 请求对应位置的第三方广告数据
     */
    private void requestThirdPartyAds(String showType) {
        // 购买APP后不请求
        if (ParentCenterPao.isPaid()) return;
        // Only one slot is requested per call, and the pre-roll comes first. Pre-roll requests are
        // tagged "1" so applyThirdPartyAd and clearMaterial can route the response by slot.
        if (("3".equals(showType) || "1".equals(showType)) && preMaterial != null) {
            requestThirdPartyAd("1", preMaterial.getThirdAdUrl());
        } else if ("2".equals(showType) && pauseMaterial != null) {
            requestThirdPartyAd(showType, pauseMaterial.getThirdAdUrl());
        }
    }

    /**
     * 请求第三方广告数据
     */
    private void requestThirdPartyAd(final String type, String thirdAdUrl) {
        // Asynchronous Retrofit call; the material has no image until onResponse runs, which is
        // why showPreRoll shows a bundled default meanwhile.
        BaseManager.get().requestThirtyPartyAd(thirdAdUrl).enqueue(new Callback<ThirdPartyADBean>() {
            @Override
            public void onResponse(Call<ThirdPartyADBean> call, Response<ThirdPartyADBean> response) {
                // A null body changes nothing. Exceptions thrown while applying the response are
                // only printed, and the material stays as it was.
                try {
                    ThirdPartyADBean thirdAd = response.body();
                    if (thirdAd != null) {
                        applyThirdPartyAd(type, thirdAd);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ThirdPartyADBean> call, Throwable t) {
                // A failed request drops the material, so later canShowPreRoll or canShowPause
                // checks return false.
                clearMaterial(type);
            }
        });
    }

    /**
     * 应用第三方广告请求到的数据
     */
    private void applyThirdPartyAd(String type, ThirdPartyADBean thirdAd) {
        // Only the first image URL is used. The display is reported as soon as the data arrives,
        // before the image has loaded.
        if ("1".equals(type)) {
            preThirdAd = thirdAd;
            preMaterial.setImage(thirdAd.getImg().get(0));
            preMaterial.setOpenUrl(thirdAd.getLp());
            loadPreImage();
            reportThirdPartyShow(thirdAd);
        } else if ("2".equals(type)) {
            // The pause layer becomes visible only after the Glide load succeeds, and only if the
            // video is still paused then.
            pauseThirdAd = thirdAd;
            pauseMaterial.setImage(thirdAd.getImg().get(0));
            pauseMaterial.setOpenUrl(thirdAd.getLp());
            loadPauseImage();
            reportPauseThirdShow(thirdAd);
        }
    }

    /**
     * 第三方广告请求异常时清空数据
     */
    private void clearMaterial(String type) {
        if ("1".equals(type)) {
            preMaterial = null;
        } else if ("2".equals(type)) {
            pauseMaterial = null;
        }
    }

    /**
     * 展示广告总入口
     */
    public void showAd() {
        // Loading with "3" picks the pre-roll and background materials and clears the pause
        // material.
        loadAdData("3");
        // The background display is reported once here, when a background image path exists.
        if (hasBgImage()) {
            UmengAnalytics.get().sendEvent("14205C8589CCCAEC167C9EC56D6C3524"
                    , adData.getAdId(), true);
        }
        // The callback learns the outcome before any views are set up; showPreRoll checks
        // canShowPreRoll again itself.
        if (!canShowPreRoll()) {
            callback.onNoPreRoll();
        } else {
            callback.onPreRollShown();
        }
        // Pause views are laid out even without a pre-roll, so pauseLayout exists for showPauseAd
        // and hidePauseAd after showAd.
        showPreRoll(activity);
        layoutPauseAd(activity);
    }

    /**
     * 展示前贴广告
     */
    private void showPreRoll(BaseActivity activity) {
        if (!canShowPreRoll()) return;
        // 前贴广告层
        preLayout = (RelativeLayout) activity.findView(R.id.rl_ad_pre_view);
        // The pre-roll layer is sized to the full screen size passed to the constructor.
        AutoLayoutUtil.setRelativeSize(preLayout, screenWidth, screenHeight);
        // 前贴广告图
        preImage = (ImageView) activity.findView(R.id.rl_ad_pre_img);
        preImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // A local ad decodes its image from the file path at once and is reported here. A
        // third-party ad shows the bundled default until loadPreImage replaces it, and its display
        // is reported in applyThirdPartyAd.
        if (!isThirdAd(preMaterial)) {
            Bitmap icon = BitmapUtil.getBitmapFromPath(preMaterial.getImage());
            preImage.setImageBitmap(icon);
            // 统计一次本地广告的展示
            reportLocalAdShow();
        } else {
            Bitmap icon = BitmapUtil.getBitmapFromResId(activity, R.mipmap.ad_pre_default);
            preImage.setImageBitmap(icon);
        }
        // 前贴广告角标
        preTip = (TextView) activity.findView(R.id.tv_ad_pre_adtip);
        AutoLayoutUtil.setFrameSizeAndMargins(preTip, 80, 42, 1192, 666, 0, 0);
        AutoLayoutUtil.setTextSize(preTip, 30);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(UIUtil.unit2Px(2) * 3);
        gd.setColor(0x4C000000);
        preTip.setBackgroundDrawable(gd);
        // 前贴广告倒计时
        preTime = (TextView) activity.findView(R.id.tv_ad_pre_time);
        // An empty or "0" duration is replaced by 5 seconds in the material itself, so the default
        // persists for this material.
        if (TextUtils.isEmpty(preMaterial.getDuration()) || "0".equals(preMaterial.getDuration())) {
            preMaterial.setDuration(defaultDuration);
        }
        countdownSeconds = Float.valueOf(preMaterial.getDuration());
        // "%2.0f" rounds to whole seconds padded to width two, so 5.0 is shown as " 5".
        String remianTime = String.format("%2.0f", countdownSeconds);
        preTime.setText("倒计时 : " + remianTime + "s");
        AutoLayoutUtil.setFrameSizeAndMargins(preTime, 236, 60, 1025, 32, 0, 0);
        AutoLayoutUtil.setTextSize(preTime, 36);
        GradientDrawable drawable = new GradientDrawable();
        int padding = UIUtil.unit2Px(12);
        drawable.setColor(0x66000000);
        drawable.setCornerRadius(3 * padding);
        preTime.setBackgroundDrawable(drawable);
        // 倒计时计算
        countdownTimer = new CountdownTimer();
        countdownTimer.start();
        if (!TextUtils.isEmpty(preMaterial.getAudio())) {
            playAudio(preMaterial.getAudio());
        }
        preLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 统计一次广告展示事件
     */
    private void reportLocalAdShow() {
        // Local display event: the open type text plus adData's ad id.
        UmengAnalytics.get().sendEventWithMap("2B006E82F3870BC5274AAB6B2136397A"
                , ADUtil.getOpenTypeString(preMaterial.getOpenType()), adData.getAdId(), true);
    }

    /**
     * 第三方贴图的展示上报
     */
    private void reportThirdPartyShow(ThirdPartyADBean thirdAd) {
        // The third-party display event uses the material's own ad id; every non-empty pm URL then
        // gets its own monitor request.
        UmengAnalytics.get().sendEventWithMap("2B006E82F3870BC5274AAB6B2136397A"
                , "第三方广告", preMaterial.getAdId(), true);
        if (thirdAd != null && thirdAd.getPm() != null && thirdAd.getPm().size() > 0) {
            for (String pm : thirdAd.getPm()) {
                if (!TextUtils.isEmpty(pm)) {
                    reportMiaozhen(pm);
                }
            }
        }
    }

    /**
     * 读取广告素材(前贴大图)
     */
    private void loadPreImage() {
        // On success the bitmap replaces the default pre-roll image; on failure the load is only
        // logged and the default stays.
        Glide.with(App.get())
                .load(preMaterial.getImage())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        LogUtil.e(logTag, "pre Glide onResourceReady");
                        preImage.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        LogUtil.e(logTag, "pre Glide onLoadFailed");
                        super.onLoadFailed(e, errorDrawable);
                    }
                });

    }

    /**
     * 暂停广告
     */
    private void layoutPauseAd(BaseActivity activity) {
        // 暂停广告layout
        pauseLayout = (RelativeLayout) activity.findView(R.id.rl_ad_pau_view);
        // The pause image box is 860 by 484 and centred: for a 1920-wide screen, minLeft is 960
        // and the image's left margin is 530. The white frame is 20 units larger, with margins 10
        // smaller, so it surrounds the image.
        AutoLayoutUtil.setRelativeSize(pauseLayout, 0, screenHeight - 168);
        float minLeft = screenWidth * 0.5f;
        // 暂停广告 背景图
        pauseImage = (BBRoundImageView) activity.findView(R.id.iv_ad_pau_img);
        int padding = UIUtil.unit2Px(20);
        pauseImage.setRadius(padding);
        pauseImage.setScaleType(ImageView.ScaleType.FIT_XY);
        AutoLayoutUtil.setFrameSizeAndMargins(pauseImage, 860, 484, minLeft - 430, 62, 0, 0);
        // 暂停广告 白色框
        pauseFrame = (RelativeLayout) activity.findView(R.id.rl_ad_pau_frame);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(0x00000000);
        gd.setCornerRadius(padding);
        gd.setStroke(UIUtil.unit2Px(10), 0xFFFFFFFF);
        pauseFrame.setBackgroundDrawable(gd);
        AutoLayoutUtil.setFrameSizeAndMargins(pauseFrame, 880, 504, minLeft - 440, 52, 0, 0);
        // 暂停广告 角标
        pauseTip = (TextView) activity.findView(R.id.tv_ad_pau_adtip);
        pauseTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getPhoneConf().getUnitSize() * 10);
        AutoLayoutUtil.setTextSize(pauseTip, 30);
        GradientDrawable gd2 = new GradientDrawable();
        gd2.setCornerRadius(UIUtil.unit2Px(2) * 3);
        gd2.setColor(0x4C000000);
        pauseTip.setBackgroundDrawable(gd2);
        // Tip position: image right edge (minLeft - 430 + 860) minus the 80-wide tip and 18, so
        // the tip sits 18 units inside the right edge. Its top of 488 plus height 42 ends at 530,
        // 16 units above the image bottom (62 + 484 = 546).
        AutoLayoutUtil.setFrameSizeAndMargins(pauseTip, 80, 42, minLeft - 430 + 860 - 80 - 18, 488, 0, 0);
        // 暂停广告 关闭
        pauseClose = (ImageView) activity.findView(R.id.iv_ad_pau_close);
        // The close button starts 810 units right of the image's left edge, so its 60-unit width
        // extends 10 units past the right edge. Its top of 52 lines up with the frame.
        AutoLayoutUtil.setFrameSizeAndMargins(pauseClose, 60, 58, minLeft - 430 + 810, 52, 0, 0);
    }

    /**
     * 读取广告素材(暂停大图)
     */
    private void loadPauseImage() {
        Glide.with(App.get())
                .load(pauseMaterial.getImage())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {


                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        LogUtil.e(logTag, "pau Glide onResourceReady");
                        pauseImage.setImageBitmap(resource);
                        // The pause state is checked again on arrival, so an image that loads
                        // after playback resumes stays hidden.
                        if (callback.isVideoPaused()) {
                            pauseLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        LogUtil.e(logTag, "pau Glide onLoadFailed");
                        super.onLoadFailed(e, errorDrawable);
                    }
                });

    }

    /**
     * 为所有的广告图层添加点击事件
     */
    public void setClickListener(View.OnClickListener onClick) {
        // Null checks are needed because the views exist only after showAd, and preImage only when
        // a pre-roll was shown; call this after showAd.
        if (preImage != null) {
            preImage.setOnClickListener(onClick);
        }
        if (pauseImage != null) {
            pauseImage.setOnClickListener(onClick);
        }
        if (pauseClose != null) {
            pauseClose.setOnClickListener(onClick);
        }
        // The layer itself gets the listener too, but onAdClick has no case for it, so taps
        // outside the image and close button do nothing.
        if (pauseLayout != null) {
            pauseLayout.setOnClickListener(onClick);
        }
    }

    /**
     * 相应广告图层的点击跳转事件
     */
    public void onAdClick(final View v) {
        // Views are compared by identity with the fields set during layout.
        if (v == preImage) {
            handleClick(preMaterial);
        } else if (v == pauseImage) {
            //点击跳转
            handleClick(pauseMaterial);
        } else if (v == pauseClose) {
            //点击关闭
            hidePauseAd();
        }
    }

    /**
     * 隐藏前贴广告层
     */
    public void hidePreRoll() {
        if (preLayout != null) {
            preLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新后处理暂停广告的显示或隐藏
     */
    public void refreshPauseAd() {
        // Syncs the pause layer with the callback's current pause state.
        if (callback.isVideoPaused()) {
            showPauseAd();
        } else {
            hidePauseAd();
        }
    }

    /**
     * 隐藏暂停广告
     */
    public void hidePauseAd() {
        // The early return means the audio is stopped only when the layer actually changes to
        // INVISIBLE.
        if (View.INVISIBLE == pauseLayout.getVisibility()) return;
        pauseLayout.setVisibility(View.INVISIBLE);
        stopAudio();
    }

    /**
     * 展示暂停广告
     */
    public void showPauseAd() {
        // An already visible layer is left alone, so repeated pause events do not request the ad
        // again, restart the audio or send a second display report.
        if (pauseLayout.getVisibility() == View.VISIBLE) return;
        // Loading with "2" also clears the pre-roll and background materials, so hasBgImage turns
        // false afterwards.
        loadAdData("2");
        if (!canShowPause()) return;
        // A local pause ad is shown and reported at once; a third-party one becomes visible in
        // loadPauseImage's callback after the request completes.
        if (!isThirdAd(pauseMaterial)) {
            Bitmap icon = BitmapUtil.getBitmapFromPath(pauseMaterial.getImage());
            pauseImage.setImageBitmap(icon);
            pauseLayout.setVisibility(View.VISIBLE);
            reportPauseShow();
        }
        if (!TextUtils.isEmpty(pauseMaterial.getAudio())) {
            playAudio(pauseMaterial.getAudio());
        }
    }

    /**
     * 第三方贴图的展示上报
     */
    private void reportPauseThirdShow(ThirdPartyADBean thirdAd) {
        // Same as reportThirdPartyShow, but with the pause display event and pauseMaterial's ad
        // id.
        UmengAnalytics.get().sendEventWithMap("29F072D3BBF34E22735A72BED105B069"
                , "第三方广告", pauseMaterial.getAdId(), true);
        if (thirdAd != null && thirdAd.getPm() != null && thirdAd.getPm().size() > 0) {
            for (String pm : thirdAd.getPm()) {
                if (!TextUtils.isEmpty(pm)) {
                    reportMiaozhen(pm);
                }
            }
        }
    }

    /**
     * 展示暂停广告层同时统计展示
     */
    private void reportPauseShow() {
        String openType = ADUtil.getOpenTypeString(pauseMaterial.getOpenType());
        UmengAnalytics.get().sendEventWithMap("29F072D3BBF34E22735A72BED105B069"
                , openType, adData.getAdId(), true);
    }

    /**
     * @return 判断是否可以展示暂停广告, 在购买APP后不展示
     */
    private boolean canShowPause() {
        // Requires both an unpaid state and a pause material picked by the last loadAdData("2").
        return !ParentCenterPao.isPaid() && pauseMaterial != null;
    }

    /**
     * @return 判断是否可以展示前贴广告, 在购买APP后不展示
     */
    private boolean canShowPreRoll() {
        return !ParentCenterPao.isPaid() && preMaterial != null;
    }

    /**
     * @return 是否正在展示前贴广告、倒计时
     */
    public boolean isTimerRunning() {
        // The field is cleared when the countdown finishes or stopTimer runs.
        return countdownTimer != null;
    }

    /**
     * Handler that posts itself as its own Runnable. Each run first re-posts itself one
     * tickInterval later, so paused ticks keep the loop alive without counting down.
     */
    private class CountdownTimer extends Handler implements Runnable {
        private boolean paused;

        public void start() {
            // Clearing pending posts first keeps two loops from ever running on this handler.
            stop();
            post(this);
        }

        public void stop() {
            stopAudio();
            // A null token removes every pending callback and message of this handler, including
            // the self-post.
            removeCallbacksAndMessages(null);
        }

        public void setPaused(boolean paused) {
            this.paused = paused;
        }

        @Override
        public void run() {
            postDelayed(this, tickInterval);
            if (paused) return;
            // With 5 seconds: the run at start shows " 5" and counts down to 4; the runs one to
            // four seconds later show 4, 3, 2 and 1. The run at five seconds finds 0, hides the
            // layer and removes the post just made. The text update and decrement below still run
            // once on that tick.
            if (countdownSeconds <= 0) {
                hidePreRoll();
                stop();
                countdownTimer = null;
                callback.onPreRollFinished();
            }
            // 完成剩余时间的刷新
            String remianTime = String.format("%2.0f", countdownSeconds);
            preTime.setText("倒计时 : " + remianTime + "s");
            countdownSeconds--;
        }
    }

    /**
     * 处理广告点击跳转事件, 只有web和应用才能触发点击跳转展示
     */
    private void handleClick(MaterialBean currentMaterial) {
        // Third-party clicks always open the web view with the landing URL, and the report key
        // uses the material's own ad id. Local web ads use adData's id instead.
        if (isThirdAd(currentMaterial)) {
            // 展示第三方广告界面
            String reportKey = currentMaterial.getPosition() + "|" + currentMaterial.getAdId();
            BBAdSystemPao.openAdWebView("16", currentMaterial.getOpenUrl(), reportKey, currentMaterial.getIsSystemBrowser());
        } else {
            // For app ads the checks run in order: a downloaded package is installed, an installed
            // app is launched, and otherwise the user gets a network error toast, a data-usage
            // verification, or the app market on Wi-Fi.
            if ("1".equals(currentMaterial.getOpenType())) {
                // 打开应用商店
                clickMaterial = currentMaterial;
                if (ApkUtil.isDownloaded(clickMaterial.getAppKey())) {
                    String reportKey = buildReportKey(clickMaterial);
                    ApkUtil.installApkWithInfo(clickMaterial.getAppKey(), reportKey);
                } else if (ApkUtil.isInstalled(clickMaterial.getAppKey())) {
                    ApkUtil.launchApp(clickMaterial.getAppKey(), false);
                } else if (!NetUtil.isNetActive()) {
                    ToastUtil.showToastShort(UIUtil.getString(R.string.bb_network_error));
                } else if (NetUtil.isUseTraffic()) {
                    // The market is not opened here; clickMaterial stays set so openAppMarket can
                    // use it later.
                    VerifyPao.showVerify(6, VideoOlActivity.REQUEST_VERIFY, "在线视频");
                } else if (NetUtil.isWiFiActive()) {
                    openAppMarket();
                }
            } else if ("2".equals(currentMaterial.getOpenType())) {
                // 打开网页广告
                String reportKey = currentMaterial.getPosition() + "|" + adData.getAdId();
                BBAdSystemPao.openAdWebView("16", currentMaterial.getOpenUrl(), reportKey, currentMaterial.getIsSystemBrowser());
            }
        }
        // The click is reported for every open type; reportClick itself skips local materials with
        // open type "0".
        reportClick(currentMaterial);
    }

    /**
     * 跳转应用市场
     */
    public void openAppMarket() {
        // Does nothing until an app-type click has set clickMaterial.
        if (clickMaterial != null) {
            String reportKey = buildReportKey(clickMaterial);
            MarketUtil.openLink(clickMaterial.getOpenUrl(), clickMaterial.getAppKey(), clickMaterial.getAppName(), reportKey, 1);
        }
    }

    /**
     * 构造统计的唯一标识符：<br/>
     * 前贴 或 暂停: &nbsp; 16 | 1 或 16 | 2 | ad | 广告ID <br/>
     */
    private String buildReportKey(MaterialBean material) {
        // Any position other than "1" maps to "2"; a pre-roll with ad id 7 gives "16|1|ad|7".
        String position = "1".equals(material.getPosition()) ? "16|" + "1" : "16|" + "2";
        String type = "|ad|";
        return position + type + adData.getAdId();
    }

    /**
     * 点击跳转事件统计
     */
    private void reportClick(MaterialBean material) {
        // Position "1" selects the pre-roll click event and any other position the pause event.
        // Third-party handling here depends on adData's ad type, not on the material.
        String clickId;
        if ("1".equals(material.getPosition())) {
            clickId = "41F195089873EC93FE97207651E1AAB7";
            if (ADUtil.isThirdAd(adData.getAdType())) {
                reportThirdCm(preThirdAd);
            }
        } else {
            clickId = "F95890A48C5C05DFE818EF56398C5E96";
            if (ADUtil.isThirdAd(adData.getAdType())) {
                reportThirdCm(pauseThirdAd);
            }
        }
        if (ADUtil.isThirdAd(adData.getAdType())) {
            UmengAnalytics.get().sendEventWithMap(clickId, "第三方广告", material.getAdId(), true);
        } else if (!"0".equals(material.getOpenType())) {
            String openType = ADUtil.getOpenTypeString(material.getOpenType());
            UmengAnalytics.get().sendEventWithMap(clickId, openType, adData.getAdId(), true);
        }
    }

    /**
     * 第三方广告cm上报<br/>
     * 当广告第三方时，cm字段监测连接为List字段，执行多次
     */
    private void reportThirdCm(ThirdPartyADBean thirdAd) {
        if (thirdAd != null && thirdAd.getCm() != null && thirdAd.getCm().size() > 0) {
            for (String pm : thirdAd.getCm()) {
                if (!TextUtils.isEmpty(pm)) {
                    reportMiaozhen(pm);
                }
            }
        }
    }

    /**
     * @return 判断当前既定的素材是否为第三方广告
     */
    private boolean isThirdAd(MaterialBean material) {
        // Decided only by the material's third-party URL, while reportClick decides by adData's ad
        // type.
        return !TextUtils.isEmpty(material.getThirdAdUrl());
    }

    /**
     * 初始化播放器并播放音效
     */
    private void playAudio(String audio) {
        // Any earlier player is released first so only one sound plays.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        // prepare() blocks the calling thread until the source is ready. Only IOException is
        // caught; the player stays assigned even if preparation failed.
        try {
            mediaPlayer.setDataSource(audio);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放广告音效
     */
    public void stopAudio() {
        // Also used by the countdown's stop(), so it ends whichever sound is currently playing.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 暂停或开始前贴广告的倒计时
     */
    public void setTimerPaused(boolean paused) {
        // Does nothing when no countdown is running.
        if (countdownTimer != null) {
            countdownTimer.setPaused(paused);
        }
    }

    /**
     * 关闭界面时停止前贴广告的倒计时
     */
    public void stopTimer() {
        // Clearing the field makes isTimerRunning return false.
        if (countdownTimer != null) {
            countdownTimer.stop();
            countdownTimer = null;
        }
    }

    /**
     * @return 是否包含背景图片广告
     */
    public boolean hasBgImage() {
        // The path is "" rather than null when no image file was found.
        return bgMaterial != null && !TextUtils.isEmpty(bgMaterial.getImage());
    }

    /**
     * @return 广告背景的图片资源位置
     */
    public String getBgImage() {
        // Valid only when hasBgImage is true; bgMaterial is null otherwise.
        return bgMaterial.getImage();
    }

    /**
     * @return 是否存在广告资源
     */
    public boolean hasAdData() {
        // True even when no material was picked, for example for a third-party ad when Wi-Fi is
        // off.
        return adData != null;
    }

    /**
     * 缪镇分析
     */
    private void reportMiaozhen(String url) {
        // Asynchronous GET to the monitor URL; the outcome is only logged.
        BaseManager.getStringInstance().getMiaozhenAnalytics(url)
                .enqueue(new BBCallback<String>() {

                    @Override
                    protected void onSuccess(Call<String> call, Response<String> response) {
                        LogUtil.e("onSuccess");
                    }

                    @Override
                    protected void onFail(String error) {
                        LogUtil.e("onFail");
                    }
                });
    }

}
