/*
 * Coordinates ad startup and display as a lazily created singleton. init picks a path by channel:
 * the domestic path reports a pending banner event, restores the cached open-screen and banner
 * configs, preloads the open screen, and then sends the token, master switch and ad-slot config
 * requests. The token and switch callbacks both call requestAdList, which goes ahead only once
 * both flags are set, so whichever answer arrives second triggers the ad list. Banner display
 * checks payment, network, channel and switches, and then posts the show to the UI thread; the
 * open-screen methods rely on startUpConfig being restored during init.
 */
package com.jalnoren.plugin.admanager.c;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.managers.AppAdManager;
import com.jalnoren.plugin.admanager.manager.AdConfigRequester;
import com.jalnoren.plugin.admanager.manager.AdSwitchRequester;
import com.jalnoren.plugin.admanager.manager.AdvertiserMapper;
import com.jalnoren.plugin.admanager.manager.AdListRequester;
import com.jalnoren.plugin.admanager.manager.BannerManager;
import com.jalnoren.plugin.admanager.manager.OpenScreenManager;
import com.jalnoren.plugin.admanager.manager.TokenManager;
import com.jalnoren.plugin.admanager.b.AdConfigCallback;
import com.jalnoren.plugin.admanager.b.AdSwitchCallback;
import com.jalnoren.plugin.admanager.b.RetryCallback;
import com.jalnoren.plugin.admanager.b.TokenCallback;
import com.jalnoren.plugin.admanager.d.BannerStats;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.plugins.pao.ParentCenterPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ADUtil;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

/**
 * 广告管理
 */
public class AdPluginManager {
    /**
     * Open-screen config, set only by loadStartUpCache on the domestic path; on the international
     * path it stays null, so hasAdReady returns false.
     */
    private AdConfigItemBean startUpConfig;
    /**
     * Starts from the channel cache and is replaced by the selection from a successful config
     * request; it is used both to preload and to show third-party banners.
     */
    private AdConfigItemBean bannerConfig;
    /**
     * Set by the master switch callback on success or failure, not by the token request;
     * requestAdList needs it together with tokenReceived.
     */
    private boolean tokenReady = false;
    private boolean tokenReceived = false;
    /**
     * Credentials from the latest successful token response; a later response overwrites all
     * three, and the domestic ad list request passes them on.
     */
    private String token;
    private String key;
    private String params;

    /**
     * Holder idiom: the JVM initialises INSTANCE once, on the first getInstance call, without
     * explicit locking.
     */
    private static final class InstanceHolder {
        private static final AdPluginManager INSTANCE = new AdPluginManager();
    }

    private AdPluginManager() {

    }

    public static AdPluginManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void resetAds() {
        BannerManager.getInstance().reportBannerDuration();//广告上报
        OpenScreenManager.getInstance().reportStayDuration();
    }

    /**
     * Runs only on test devices (testEquipmentLevel above zero): it logs which banner adapter
     * plugins are present and logs each one whose check fails.
     */
    public void checkPlugins() {
        if (App.get().testEquipmentLevel > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("广告插件:");
            List<String> adapterList = AdvertiserMapper.getBannerAdapterNames();
            for (String adapterName : adapterList) {
                BasePlugin plugin = PluginUtil.INSTANCE.getPlugin(adapterName);
                if (plugin != null) {
                    sb.append(adapterName);
                    sb.append(",");
                    if (!plugin.check()) {
                        LogUtil.ad(adapterName + " check error", 1);
                    }
                }
            }
            LogUtil.ad(sb.toString(), 1);
        }
    }

    /**
     * 初始化，按国内/国外渠道分别处理
     */
    public void init() {
        LogUtil.ad("adManager init", 3);
        if (ApkUtil.isInternationalApp()) {
            initInternational();
        } else {
            initDomestic();
        }
    }

    /**
     * Each token request carries its own type, so its success callback requests the ad list for
     * that type; requestAdTypes also asks for both types once the switch answers.
     */
    private void initInternational() {
        //请求广告总开关
        requestAdSwitch();
        //申请Token
        requestToken("4");
        //申请Token
        requestToken("19");
    }

    /**
     * loadStartUpCache must run before requestAdConfig, because that request's offline and failure
     * branches preload the cached bannerConfig.
     */
    private void initDomestic() {
        //上报未统计的条幅次数
        reportPendingBanner();
        //加载开屏缓存
        loadStartUpCache();
        //申请Token, 申请成功后才能执行启动
        requestToken("0");
        //请求广告总开关
        requestAdSwitch();
        //请求条幅/开屏广告列表
        requestAdConfig();
    }

    private void reportPendingBanner() {
        sendBannerShowEvent();
    }

    /**
     * 统计到友盟
     */
    private void sendBannerShowEvent() {
        // Both stored values must be present; the keys are removed after sending, so each pending
        // event goes out only once.
        String showTime = SpUtil.getString("SDK_BANNER_SHOW_TIME", "");
        String showName = SpUtil.getString("SDK_BANNER_SHOW_NAME", "");
        if (TextUtils.isEmpty(showName) || TextUtils.isEmpty(showTime)) {
            return;
        }
        UmengAnalytics.get().sendEventWithMap("D2E0FBED3468F252108892236016D836", showName, showTime, true);
        SpUtil.removeKeys("SDK_BANNER_SHOW_TIME", "SDK_BANNER_SHOW_NAME");
    }

    /**
     * Missing keys give advertiser type "0" and empty strings, so a config is always built and
     * handed to preloadOpenScreen even when nothing was saved before.
     */
    private void loadStartUpCache() {
        //获取条幅缓存
        bannerConfig = AdConfigRequester.getChannelAdConfig();
        //获取开屏缓存
        String advertiserType = SpUtil.getString("SU_AT", "0");
        String adFormat = SpUtil.getString("SU_AF", "");
        String adAppId = SpUtil.getString("SU_AI", "");
        String adUnitId = SpUtil.getString("SU_UI", "");
        startUpConfig = new AdConfigItemBean(advertiserType, adFormat, adAppId, adUnitId);
        //预加载开屏广告
        OpenScreenManager.getInstance().preloadOpenScreen(startUpConfig);
    }

    /**
     * Without a network there is no token and, for domestic builds, no ad list this run. On
     * success the credentials are stored, the ad list is requested (always type "0" for domestic
     * builds) and AppAdManager startUp runs; a failure is only logged.
     */
    private void requestToken(final String type) {
        LogUtil.t("requestToken = " + type);
        if (!NetUtil.isNetActive()) {
            return;
        }
        TokenManager.getInstance().requestToken(new TokenCallback() {
            @Override
            public void onTokenReceived(String token, String key, String params) {
                AdPluginManager.this.token = token;
                AdPluginManager.this.key = key;
                AdPluginManager.this.params = params;
                tokenReceived = true;
                if (ApkUtil.isInternationalApp()) {
                    requestAdList(type);
                } else {
                    requestAdList("0");
                }
                AppAdManager.get().startUp();
            }

            @Override
            public void onTokenFail(String desc) {
                LogUtil.t("requestEnDate fail:" + desc);
            }
        }, type);
    }

    /**
     * 请求广告列表
     */
    public void requestAdList(String type) {
        LogUtil.t("requestAdList:" + tokenReceived + "=" + tokenReady);
        LogUtil.t("requestAdList type = :" + type);
        // Without a token this returns; the token callback calls it again once the token arrives.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // If the switch answers first, tokenReady is set but the token check above returns; when
        // the token arrives, its callback passes both checks and sends the request.
        if (tokenReceived && tokenReady) {
            LogUtil.t("requestAdList: 22222");
            if (ApkUtil.isInternationalApp()) {
                requestInternationalAds(type);
            } else {
                requestDomesticAds(type);
            }
        }
    }

    /**
     * The international request does not pass the stored credentials, but it still waits for the
     * token and flag checks.
     */
    private void requestInternationalAds(String type) {
        AdListRequester.getInstance().requestGoogleAdList(type);
    }

    private void requestDomesticAds(final String type) {
        // On retry the cached token is reset and a new one is requested with the same type; that
        // success callback calls requestAdList again, which repeats this request with the new
        // credentials.
        AdListRequester.getInstance().requestAdList(type, token, key, params, new RetryCallback() {
            @Override
            public void onRetry() {
                TokenManager.getInstance().resetToken();
                requestToken(type);
            }
        });
    }

    /**
     * 请求广告总开关
     */
    private void requestAdSwitch() {
        // Without a network the switch is never requested, so tokenReady stays false and
        // requestAdList never proceeds in this run.
        if (!NetUtil.isNetActive()) {
            return;
        }
        AdSwitchRequester.getInstance().requestAdSwitch(new AdSwitchCallback() {
            @Override
            public void onSuccess() {
                tokenReady = true;
                requestAdTypes();
            }

            @Override
            public void onFail(String desc) {
                tokenReady = true;//请求总开关失败，也按成功处理
                requestAdTypes();
            }
        });
    }

    /**
     * 按渠道请求广告列表
     */
    private void requestAdTypes() {
        // International builds request types "4" and "19", domestic builds only "0"; each call is
        // still subject to the checks in requestAdList.
        if (ApkUtil.isInternationalApp()) {
            requestAdList("4");
            requestAdList("19");
        } else {
            requestAdList("0");
        }
    }

    private void requestAdConfig() {
        LogUtil.t("requestAdConfig 111");
        if (ApkUtil.isInternationalApp()) {
            return;
        }
        LogUtil.t("requestAdConfig 222");
        // Offline, the banner config restored by loadStartUpCache is preloaded instead, and the
        // load is reported with the no-network reason.
        if (!NetUtil.isNetActive()) {
            LogUtil.ad("parseBannerFail:no net", 2);
            BannerManager.getInstance().preloadBanner(bannerConfig);
            BannerStats.reportBannerLoad("无网络");
            return;
        }
        AdConfigRequester.getInstance().requestAdConfig(new AdConfigCallback() {
            @Override
            public void onStartUpSuccess(List<AdConfigItemBean> adConfig) {
                LogUtil.ad("parseStartUpSuccess", 2);
                //选择开屏
                AdConfigItemBean selectedAdItem = BannerManager.getInstance().selectOpenScreen(adConfig);
                //记录开屏
                if (selectedAdItem == null) {
                    // When no open screen is selected, the saved choice is cleared, so the next
                    // launch falls back to the defaults in loadStartUpCache.
                    SpUtil.remove("SU_AT");
                    SpUtil.remove("SU_AF");
                    SpUtil.remove("SU_AI");
                    SpUtil.remove("SU_UI");
                    return;
                }

                // The choice is saved only for the next launch; startUpConfig for the current
                // session is not changed here.
                SpUtil.putString("SU_AT", selectedAdItem.getAdvertiserType());
                SpUtil.putString("SU_AF", selectedAdItem.getAdFormat());
                SpUtil.putString("SU_AI", selectedAdItem.getAdAppId());
                SpUtil.putString("SU_UI", selectedAdItem.getAdUnitId());
            }

            @Override
            public void onBannerSuccess(List<AdConfigItemBean> adConfig) {
                LogUtil.ad("parseBannerSuccess", 2);
                //选择条幅
                bannerConfig = BannerManager.getInstance().selectBanner(adConfig);
                //加载广告
                BannerManager.getInstance().preloadBanner(bannerConfig);
                // Reports the item count (a list of 3 gives "3"), or the empty-data marker when
                // the list is null.
                BannerStats.reportBannerLoad(adConfig == null ? "数据为空" : adConfig.size() + "");
            }

            @Override
            public void onBannerFail(String desc) {
                LogUtil.ad("parseBannerFail:" + desc, 2);
                BannerManager.getInstance().preloadBanner(bannerConfig);
                BannerStats.reportBannerLoad("请求失败");
            }
        });
    }

    /**
     * 展示条幅
     */
    public boolean showBanner() {
        // Returns true on every branch; a banner is attempted only when neither international
        // check matches.
        if (ApkUtil.isInternationalApp()) {
            LogUtil.ad("International App do not display banner", 1);
        } else if (ApkUtil.isDomesticChannelInternationalApp()) {
            LogUtil.ad("non-chinese do not display banner", 1);
        } else {
            //是否能显示第三方Banner条幅
            showDomesticBanner();
        }
        return true;
    }

    /**
     * 展示国内渠道的 banner 条幅
     */
    private void showDomesticBanner() {
        // Checks run in order (paid, then network, then ad data), and each block is reported with
        // its own reason before returning.
        if (ParentCenterPao.isPaid()) {
            LogUtil.ad("show banner error:has been paid", 1);
            BannerStats.reportBannerBlocked("已付费");
            return;
        }
        if (!NetUtil.isNetActive()) {
            LogUtil.ad("show banner error:no network", 1);
            BannerStats.reportBannerBlocked("无网络");
            return;
        }
        // Slot "17" data picks the source: an ad type accepted by ADUtil.isAd shows the app's own
        // banner, while empty data, a JSON parse error or any other type leads to the third-party
        // banner.
        String bannerAd = BBAdSystemPao.getADData("17");
        if (!TextUtils.isEmpty(bannerAd)) {
            Gson gson = new Gson();
            try {
                ADMediaBean ad = gson.fromJson(bannerAd, ADMediaBean.class);
                LogUtil.t("showDomesticBanner:" + bannerAd);
                if (ADUtil.isAd(ad.getAdType())) {
                    //展示自己的banner
                    showFallbackBanner();
                } else {
                    //展示第三方banner
                    showThirdPartyBanner();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                //展示第三方banner
                showThirdPartyBanner();
            }

        } else {
            //展示第三方banner
            showThirdPartyBanner();
        }
    }

    private void showFallbackBanner() {
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                // The app's own banner uses a fixed config, independent of bannerConfig.
                BannerManager.getInstance().showBanner(new AdConfigItemBean("99", "7"));
            }
        });
    }

    private void showThirdPartyBanner() {
        // Third-party banners need a matching network type and an open third-party banner switch;
        // the switch check is skipped when the NO_BANNER_STATE metadata is true.
        if (!ADUtil.isRightNet4ThirdAd()) {
            LogUtil.ad("banner show error:net no match", 1);
            BannerStats.reportBannerBlocked("网络不匹配");
            return;
        }
        if (!App.get().METADATA.getBoolean("NO_BANNER_STATE")) {
            if (!ADUtil.isThirdBannerOpen()) {
                LogUtil.ad("banner show error:banner switch off", 1);
                BannerStats.reportBannerBlocked("开关关闭");
                return;
            }
        }
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                // bannerConfig is read when the posted task runs, not when it was posted.
                BannerManager.getInstance().showBanner(bannerConfig);
            }
        });
    }

    /**
     * 是否有开屏广告准备好了
     */
    public boolean hasAdReady() {
        if (startUpConfig == null) {
            return false;
        }
        // OpenScreenManager tracks readiness per advertiser type.
        return OpenScreenManager.getInstance().isReady(startUpConfig.getAdvertiserType());
    }

    /**
     * 展示开屏广告
     */
    public void showStartUpAd() {
        // Does nothing when no open-screen config was restored.
        if (startUpConfig != null) {
            OpenScreenManager.getInstance().showOpenScreen(startUpConfig.getAdvertiserType());
        }
    }

}
