package com.jalnoren.adsdk;

import android.graphics.Color;
import android.view.View;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IBannerCallback;
import com.jalnoren.interfaces.IOpenScreenCallback;
import com.jalnoren.plugins.interfaces.IBanner;
import com.jalnoren.plugins.interfaces.IOpenScreen3;

/**
 * Stand-in for a third-party ad SDK adapter plugin ("BaiduMobAds", "Skydex", "Gdt",
 * "OppoNativeBanner", "CustomBanner", "VivoAd"), none of which is served here. It is registered in
 * PluginManager under the adapter's name by whoever installs it. It accepts the ad formats it is
 * given, shows a plain coloured view as its banner, and calls back IBannerCallback /
 * IOpenScreenCallback with its name the way the ad manager expects. A user's tap or a failed load
 * is raised by {@link #clickBanner()}, {@link #clickOpenScreen()} and {@link #failOpenScreen}.
 */
public class AdSdkPlugin extends BasePlugin implements IBanner, IOpenScreen3 {

    private final String name;
    private final String[] formats;
    private IBannerCallback bannerCallback;
    private IOpenScreenCallback openScreenCallback;
    private boolean openScreenReady;
    /** How many times the open-screen ad was shown. */
    public int openScreenShown;

    public AdSdkPlugin(String name, String... formats) {
        this.name = name;
        this.formats = formats;
    }

    @Override
    public boolean checkBanner(AdConfigItemBean config) {
        for (String format : formats) {
            if (format.equals(config.getAdFormat())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void preloadBanner(AdConfigItemBean config, IBannerCallback callback) {
        bannerCallback = callback;
        callback.onRequest(name);
    }

    @Override
    public View createBannerView(AdConfigItemBean config, IBannerCallback callback) {
        bannerCallback = callback;
        View view = new View(App.get().getCurAct());
        view.setBackgroundColor(Color.rgb(255, 200, 0));
        callback.onCreate(name);
        return view;
    }

    @Override
    public void preloadOpenScreen(AdConfigItemBean config, IOpenScreenCallback callback) {
        openScreenCallback = callback;
        callback.onRequest(name);
        openScreenReady = true;
        callback.onCreate(name);
    }

    @Override
    public boolean isOpenScreenReady() {
        return openScreenReady;
    }

    @Override
    public void showOpenScreen() {
        openScreenShown++;
        openScreenReady = false;
    }

    /** The user taps the banner, which opens the advertiser outside the app. */
    public void clickBanner() {
        bannerCallback.onClick(name);
        bannerCallback.onLeaveApp(name);
    }

    /** The user taps the open-screen ad, which opens the advertiser outside the app. */
    public void clickOpenScreen() {
        openScreenCallback.onClick(name);
        openScreenCallback.onLeaveApp(name);
    }

    /** The ad network fails to fill the open-screen ad. */
    public void failOpenScreen(String msg) {
        openScreenReady = false;
        openScreenCallback.onError(name, msg);
    }
}
