/*
 * Finds, preloads, shows and removes banner ads through plugins looked up by adapter name, and
 * records banner events. selectBanner and selectOpenScreen pick the first config whose plugin
 * exists and accepts it. showBanner wraps the plugin's view in a horizontal layout, adds a hidden
 * close button when payment is available and switched on, and attaches it to the current activity.
 * Layouts and close buttons are kept in maps keyed by activity. Plugins report back through the
 * IBannerCallback methods here, which send analytics, count shows and show or hide the close
 * button.
 */
package com.jalnoren.plugin.admanager.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IBannerCallback;
import com.jalnoren.plugin.admanager.R;
import com.jalnoren.plugin.admanager.d.BannerStats;
import com.jalnoren.plugins.interfaces.IBanner;
import com.jalnoren.plugins.interfaces.IOpenScreen3;
import com.jalnoren.plugins.pao.PayPao;
import com.jalnoren.plugins.pao.VerifyPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ADUtil;
import com.jalnoren.utils.AnalysisStrUitl;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.PayUtil;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe:横幅广告管理
 */
public class BannerManager implements IBannerCallback {

    /**
     * Keyed by activity, so each activity holds at most one banner. showBanner does nothing while
     * an entry exists, and removeBanner drops the entry.
     */
    private Map<Activity, LinearLayout> bannerLayouts;//banner们关联在某个activity上。
    //专门关闭banner的按钮，目前只有付费才有此功能。
    private Map<Activity, TextView> closeButtons;

    /**
     * Seconds since the epoch, set by onLeaveApp; -1 means no absence is being timed.
     */
    private long showStartTime = -1;
    private String currentBannerName = null;
    /**
     * Counts shows in this process only; it starts at zero and is not read back from preferences.
     */
    private int showCount = 0;

    public static BannerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final BannerManager INSTANCE = new BannerManager();
    }

    private BannerManager() {
        this.bannerLayouts = new HashMap<>();
        this.closeButtons = new HashMap<>();
    }

    /**
     * 选择有插件支持且有加载广告的banner。
     *
     * @param list 表示可以投放的广告
     */
    public AdConfigItemBean selectBanner(List<AdConfigItemBean> list) {
        if (list == null) {
            LogUtil.ad("ad list null", 1);
            return null;
        }
        // Returns the first acceptable entry in list order, so the server's order acts as
        // priority. Null entries are skipped.
        for (AdConfigItemBean ad : list) {
            if (ad == null) {
                continue;
            }
            String type = ad.getAdvertiserType();
            String name = AdvertiserMapper.getAdapterName(type);
            IBanner plugin = null;
            // Lookup failures, including a ClassCastException from a plugin of another kind, are
            // swallowed, so the loop moves on to the next entry.
            try {
                plugin = (IBanner) PluginUtil.INSTANCE.getPluginWithoutCheck(name);
            } catch (Exception e) {
            }
            if (plugin != null && plugin.checkBanner(ad)) {
                return ad;
            }
        }
        LogUtil.ad("banner 无对应广告:" + list.size(), 1);
        return null;
    }

    /**
     * 选择有插件支持且有加载广告的开屏。
     *
     * @param list 表示可以投放的广告
     */
    public AdConfigItemBean selectOpenScreen(List<AdConfigItemBean> list) {
        if (list == null) {
            LogUtil.ad("ad list null", 1);
            return null;
        }
        for (AdConfigItemBean ad : list) {
            if (ad == null) {
                continue;
            }
            String type = ad.getAdvertiserType();
            String name = AdvertiserMapper.getAdapterName(type);
            IOpenScreen3 plugin = null;
            try {
                plugin = (IOpenScreen3) PluginUtil.INSTANCE.getPluginWithoutCheck(name);
            } catch (Exception e) {
            }
            // Open-screen plugins are also vetted through checkBanner.
            if (plugin != null && plugin.checkBanner(ad)) {
                return ad;
            }
        }
        LogUtil.ad("开屏 无对应广告:" + list.size(), 1);
        return null;
    }


    /**
     * 统计点击banner离开app后的时长，与onLeaveApp配对使用
     */
    public void reportBannerDuration() {
        if (showStartTime <= 0) {
            return;
        }
        // Example: leaving at 1000 s and returning at 1090 s gives a duration of 90. A zero or
        // negative duration sends nothing, but the state below is reset either way.
        long duration = System.currentTimeMillis() / 1000 - showStartTime;
        if (duration > 0) {
            String formattedDuration = AnalysisStrUitl.getDuration4Analytics(duration);
            if (!TextUtils.isEmpty(formattedDuration) && !TextUtils.isEmpty(currentBannerName)) {
                UmengAnalytics.get().sendEventWithMap("F322432A3C275B6CAC776F1409947B36", currentBannerName, formattedDuration, true);
            }
        }
        // Resetting means a second call without a new onLeaveApp reports nothing.
        showStartTime = -1;
        currentBannerName = null;
    }

    /**
     * 目前banner有两个显示位置。
     * 非平板的竖屏场景在左上角，其余情况顶部居中
     */

    private int getBannerGravity() {
        // Only a portrait scene on a non-tablet goes top-left.
        if (UIUtil.isPortraitScene() && !UIUtil.isTablet()) {
            return ADUtil.TOP_LEFT;
        }
        return ADUtil.TOP_CENTER;
    }

    /**
     * 创建关闭按钮
     */
    private TextView createCloseButton() {
        final Activity activity = App.get().getCurAct();
        // One button per activity, reused across shows until hideCloseButton removes it from the
        // map.
        TextView button = closeButtons.get(activity);
        if (button == null) {
            button = new TextView(activity);
            // Starts hidden; exposeCloseButton reveals it once the ad reports creation or
            // exposure.
            button.setVisibility(View.GONE);
            int wh = UIUtil.dip2Px(50);
            int ww = UIUtil.dip2Px(59);
            UIUtil.drawBackgroundWithId(button, R.mipmap.ic_close_ad);

            int margin = UIUtil.dip2Px(4);
            // The default is 59x50 dp with a 4 dp left margin. On vertical non-tablet screens it
            // becomes 43 dp wide, uses another image and has no margin.
            if (App.get().isCurScreenVertical && !UIUtil.isTablet()) {
                ww = UIUtil.dip2Px(43);
                UIUtil.drawBackgroundWithId(button, R.mipmap.ic_close_ad_v);
                margin = 0;
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ww, wh);
            lp.setMargins(margin, 0, 0, 0);
            button.setLayoutParams(lp);


            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAnalytics.get().sendEvent("C5CE7DCB06DEE952B1B4F1789F8B1D55", "关闭广告按钮点击");
                    AiolosAnalytics.get().recordEvent("C5CE7DCB06DEE952B1B4F1789F8B1D55", "关闭广告按钮点击");
                    // A click logs to both analytics services and then opens the paid ad-removal
                    // verification through VerifyPao.
                    VerifyPao.showVerify(7, 8410, "付费去广告");
                }
            });
            closeButtons.put(activity, button);
        }
        return button;
    }


    /**
     * 移除横幅广告
     */
    public void removeBanner() {
        // The UI work runs on the current activity's UI thread, since the views must be changed
        // there.
        App.get().getCurAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = App.get().getCurAct();
                // Removing the entry, not only hiding the view, lets a later showBanner build a
                // fresh layout for this activity.
                LinearLayout view = bannerLayouts.remove(activity);
                // This also drops the activity's close button from the map, so the next show
                // creates a new one.
                hideCloseButton();
                if (view != null) {
                    view.setVisibility(View.GONE);
                    view.removeAllViews();
                    view.destroyDrawingCache();
                }
            }
        });

    }

    /**
     * 预加载横幅广告
     */
    public void preloadBanner(final AdConfigItemBean config) {
        if (config == null) {
            LogUtil.ad("banner preload error:data error", 1);
            return;
        }
        LogUtil.ad("banner start preload:" + config.getAdvertiserType() + " " + config.getAdFormat(), 1);
        String type = config.getAdvertiserType();
        final String name = AdvertiserMapper.getAdapterName(type);

        IBanner plugin = null;
        try {
            plugin = (IBanner) PluginUtil.INSTANCE.getPluginWithoutCheck(name);
        } catch (Exception e) {
        }

        if (plugin == null) {
            LogUtil.ad("banner preload error:" + name + " null", 1);
            return;
        }

        // The plugin preloads only if it accepts the config. The call is posted to the UI thread
        // with this manager as its callback.
        if (plugin.checkBanner(config)) {
            final IBanner loadedPlugin = plugin;
            UIUtil.postTaskSafely(new Runnable() {
                @Override
                public void run() {
                    loadedPlugin.preloadBanner(config, BannerManager.this);
                }
            });
        } else {
            LogUtil.ad("banner preload error: has not adformat = " + config.getAdFormat(), 1);
        }

    }

    /**
     * 展示横幅广告
     */
    public void showBanner(AdConfigItemBean data) {
        if (data == null) {
            LogUtil.ad("banner show error:data error", 1);
            BannerStats.reportBannerBlocked("展示异常(数据异常)");
            return;
        }
        LogUtil.ad("banner show:" + data.getAdvertiserType() + " " + data.getAdFormat(), 1);
        Activity activity = App.get().getCurAct();
        LinearLayout view = bannerLayouts.get(activity);
        // If a layout already exists for this activity, the call does nothing and reports no stat.
        if (view == null) {
            String type = data.getAdvertiserType();
            String name = AdvertiserMapper.getAdapterName(type);
            IBanner plugin = null;
            try {
                plugin = (IBanner) PluginUtil.INSTANCE.getPluginWithoutCheck(name);
            } catch (Exception e) {
            }
            if (plugin == null) {
                LogUtil.ad("banner show error:" + name + "=" + type, 1);
                BannerStats.reportBannerBlocked("展示异常(" + name + "=" + type + ")");
                return;
            }

            //配置关闭按钮
            TextView closeButton = null;
            // The close button is used only when a pay plugin is present and the pay switch is
            // open.
            if (!PayPao.hasPayPlugin()) {
                LogUtil.ad("no show close button:no pay plugin", 1);
            } else {
                if (!PayUtil.INSTANCE.isPayOpen()) {
                    LogUtil.ad("no show close button: switch off", 1);
                } else {
                    closeButton = createCloseButton();
                }
            }

            View v = plugin.createBannerView(data, this);
            if (v == null) {
                LogUtil.ad("banner can't create:" + name, 1);
                BannerStats.reportBannerBlocked("创建失败(" + name + "=" + type + ")");
                return;
            }
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The banner view is fixed at 320x50 dp, and the close button follows it on the right.
            layout.addView(v, new LinearLayout.LayoutParams(UIUtil.dip2Px(320), UIUtil.dip2Px(50)));
            if (closeButton != null) {
                layout.addView(closeButton);
            }
            layout.bringToFront();//保证banner在最上层
            activity.addContentView(layout, ADUtil.getADLayoutParams(getBannerGravity()));
            // Stored after attaching, so removeBanner can find it and later shows are skipped.
            bannerLayouts.put(activity, layout);
            BannerStats.reportBannerBlocked("展示调用成功");
        }
    }

    @Override
    public void onRequest(String value) {
        UmengAnalytics.get().sendEvent("D7FE6AF07740AD3C39DAC493D2860B8B", value, true);
    }

    @Override
    public void onLeaveApp(String location) {
        LogUtil.ad("banner onLeaveApp:" + location, 2);
        UmengAnalytics.get().sendEvent("2F69297A5EB448D6098785C5E3B21EEE", location, true);
        // Recorded in seconds to match the arithmetic in reportBannerDuration.
        showStartTime = System.currentTimeMillis() / 1000;
        currentBannerName = location;
    }

    @Override
    public void onCreate(String value) {
        LogUtil.ad("banner onCreate:" + value, 2);
        UmengAnalytics.get().sendEvent("B40747BD4C6A494184D36EA01965ECBC", value, true);
        // onCreate and onExposure both count a show, so an ad that reports both is counted twice.
        recordShowRecord(value);
        exposeCloseButton();
    }

    @Override
    public void onExposure(String value) {
        LogUtil.ad("banner onExposure:" + value, 2);
        UmengAnalytics.get().sendEvent("3926B044BE827306583B48073651E7A4", value, true);
        exposeCloseButton();
        recordShowRecord(value);
    }

    @Override
    public void onExposureDG() {
        LogUtil.ad("banner onExposureDG", 2);
        exposeCloseButton();
    }

    @Override
    public void onErrorDG(String s) {
        LogUtil.ad("banner onError: dg = " + s, 2);
    }

    private void recordShowRecord(String value) {
        // Overwrites the same two preference keys each time, keeping only the latest count and
        // name.
        showCount++;
        SpUtil.putString("SDK_BANNER_SHOW_TIME", showCount + "");
        SpUtil.putString("SDK_BANNER_SHOW_NAME", value);
    }

    @Override
    public void onDismiss(String location) {
        LogUtil.ad("banner onDismiss:" + location, 2);
        // Dismissal hides and forgets the close button but leaves the layout in bannerLayouts.
        hideCloseButton();
    }

    @Override
    public void onClick(String value) {
        LogUtil.ad("banner onClick:" + value, 2);
        UmengAnalytics.get().sendEvent("473265EA7578AE86D5C4102D9DFB5473", value, true);
    }

    @Override
    public void onError(String value, String msg) {
        LogUtil.ad("banner onError:" + value + " = " + msg, 2);
        UmengAnalytics.get().sendEventWithMap("5AF0FDAD6B662F83584E89791B391B4C", value, msg, true);
    }

    /**
     * 展示关闭按钮
     */
    private void exposeCloseButton() {
        Activity activity = App.get().getCurAct();
        TextView view = closeButtons.get(activity);
        if (view != null) {
            UmengAnalytics.get().sendEvent("C5CE7DCB06DEE952B1B4F1789F8B1D55", "关闭广告按钮曝光");
            AiolosAnalytics.get().recordEvent("C5CE7DCB06DEE952B1B4F1789F8B1D55", "关闭广告按钮曝光");
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏关闭按钮
     */
    private void hideCloseButton() {
        Activity activity = App.get().getCurAct();
        // Removes the button rather than only hiding it, so createCloseButton builds a new one
        // next time.
        TextView view = closeButtons.remove(activity);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

}
