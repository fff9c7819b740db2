/*
 * Loads one ad record for slot "22" from BBAdSystemPao, parses it with Gson, keeps it in adMedia,
 * and drives an AdView with it. show() checks canShowAd and isAdAvailable, then either displays
 * the image, tag icon and show event, records the show time and starts a repeating scale
 * animation, or hides the view and cancels the animation. handleClick routes a tap by the install
 * state of the ad's package: open it if installed, install a downloaded APK, or open the store
 * link if the network allows. Click analytics and openLink read adMedia directly, so they expect a
 * record to have been loaded already.
 */
package com.jalnoren.plugin.videool.ad;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.plugin.videool.R;
import com.jalnoren.plugin.videool.ui.AdView;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ADUtil;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.MarketUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.PermissionUtil;
import com.jalnoren.utils.downloadutils.InstallInfo;
import com.jalnoren.utils.downloadutils.InstallUtil;
import com.google.gson.Gson;

public class RecommendAdHelper {
    /**
     * Cached after the first successful parse. It stays null while BBAdSystemPao returns an empty
     * string, so each loadAdMedia call asks again until data arrives.
     */
    private ADMediaBean adMedia;
    private AdView view;
    /**
     * Limits the show event to once per helper instance, however often show() runs.
     */
    private boolean eventSent;
    private AdScaleAnimTask animTask;

    public RecommendAdHelper(AdView view) {
        this.view = view;
    }

    /**
     * Returns null when no ad data has been stored yet; callers other than isAdAvailable use the
     * result without a null check.
     */
    private ADMediaBean loadAdMedia() {
        if (adMedia == null) {
            String json = BBAdSystemPao.getADData("22");
            LogUtil.t("getADMediaBean :" + json);
            if (!TextUtils.isEmpty(json)) {
                adMedia = new Gson().fromJson(json, ADMediaBean.class);
            }
        }
        return adMedia;
    }

    /**
     * The installed case returns early, so download and network checks run only for packages that
     * are not installed. Each branch reports its own source label through sendClickEvent.
     */
    public void handleClick(Activity context) {
        String packageName = loadAdMedia().getAppKey();
        if (ApkUtil.isInstalled(packageName)) {
            if (ApkUtil.isRecommendApp(packageName)) {
                launchRecommendApp(context);
            } else {
                openLink();
            }
            sendClickEvent("打开");
            return;
        }

        if (ApkUtil.isDownloaded(packageName)) {
            InstallUtil.get().installPublicDirApk(new InstallInfo(packageName));
            sendClickEvent("安装");
        } else {
            // The click label depends only on the market check; the network decision below runs
            // either way.
            if (MarketUtil.checkDownloadMarket()) {
                sendClickEvent("跳转渠道");
            } else {
                sendClickEvent("下载");
            }
            if (NetUtil.isWiFiActive()) {
                openLink();
            } else if (NetUtil.isUseTraffic()) {
                view.showTrafficTip();
            } else {
                view.showNoNetTip();
            }
        }
    }

    /**
     * Returns without opening anything when the media age text is empty, which also covers a
     * missing record.
     */
    public void openLink() {
        String link = loadAdMedia().getAppLink();
        String packageName = loadAdMedia().getAppKey();
        String appName = loadAdMedia().getAppName();
        String media = getMediaAgeText();
        if (TextUtils.isEmpty(media)) {
            return;
        }
        // For example, age text T and ad id 7 give "22|T|7".
        String ageAndId = "22" + "|" + media + "|" + adMedia.getAdID();
        MarketUtil.openLink(link, packageName, appName, ageAndId, 1);
    }

    /**
     * Does nothing when the recommend app is missing. Versions above 353 get an explicit
     * HomeActivity launch carrying extra type "4"; older versions get a plain app launch.
     */
    private void launchRecommendApp(Activity context) {
        if (ApkUtil.isInstalled("com.ralbetec.jalnoren.recommendapp")) {
            if (ApkUtil.getApkVersionCode("com.ralbetec.jalnoren.recommendapp") > 353) {
                Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                Bundle mBundle = new Bundle();
                mBundle.putString("type", "4");
                launchIntent.putExtras(mBundle);
                launchIntent.setComponent(new ComponentName("com.ralbetec.jalnoren.recommendapp", "com.ralbetec.jalnoren.recommendapp.home.ui.HomeActivity"));
                context.startActivity(launchIntent);
            } else {
                ApkUtil.launchApp("com.ralbetec.jalnoren.recommendapp", false);
            }
        }
    }

    // A true result lets the ad be shown.
    private boolean canShowAd() {
        // b is true when storage write permission is missing. The result is true if any one of a,
        // b or c holds.
        boolean b = !PermissionUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean a = ADUtil.isMediaMvReOpen();
        boolean c = App.get().channel.startsWith("T");
        boolean d = NetUtil.isNetActive();
        LogUtil.e("a,b,c,d = " + a + b + c + d);
        return a || b || c;
    }

    private AdScaleAnimTask getAnimTask() {
        if (animTask == null) {
            animTask = new AdScaleAnimTask();
        }
        return animTask;
    }

    /**
     * On success the steps run in this order: animation, view, tag icon, show event, show-time
     * record, then the local-data handling for slot "22".
     */
    public void show() {
        if (canShowAd() && isAdAvailable()) {
            getAnimTask().startAnim();
            view.showAd(loadAdMedia().getLocalImagePath(), loadAdMedia().getAppKey());
            showTagIcon();
            sendShowEvent();
            recordShowTime();
            BBAdSystemPao.handleLocalData("22");
        } else {
            view.hideAd();
            // The task exists only after some earlier show() succeeded.
            if (animTask != null) {
                animTask.cancelAnim();
            }
        }
    }

    /**
     * Tag "1" gets the new icon and "2" gets the hot icon. Any other tag leaves the icon
     * unchanged.
     */
    private void showTagIcon() {
        if (adMedia == null) {
            return;
        }
        if (TextUtils.equals("1", adMedia.getTag())) {
            view.setTagIcon(R.mipmap.iv_recommend_new_tag);
        } else if (TextUtils.equals("2", adMedia.getTag())) {
            view.setTagIcon(R.mipmap.iv_recommend_hot_tag);
        }
    }

    /**
     * A record is usable when its package is installed, the network is up, or its APK is already
     * downloaded.
     */
    private boolean isAdAvailable() {
        return loadAdMedia() != null &&
                (ApkUtil.isInstalled(loadAdMedia().getAppKey()) || NetUtil.isNetActive() ||
                        ApkUtil.isDownloaded(loadAdMedia().getAppKey()));
    }

    /**
     * The flag is set before the record check, so a missing record or empty app key still uses up
     * the single show event.
     */
    private void sendShowEvent() {
        if (eventSent) return;
        eventSent = true;

        if (adMedia == null || TextUtils.isEmpty(adMedia.getAppKey())) return;

        // The event key depends on whether the download-market check passes.
        String umengKey = "0E2A91551F986FF29AA914DDBCEFFA3D";
        if (MarketUtil.checkDownloadMarket()) {
            umengKey = "04B459F0A44D566359C295D6066D540C";
        }
        UmengAnalytics.get().sendEventWithMap(umengKey, getMediaAgeText(), adMedia.getAdID());
        UmengAnalytics.get().sendEvent4Aiolos("36CD6395-C926-1BC5-4B6F-29C70617AEFD", adMedia.getAppKey(), "");
    }

    /**
     * Sends four events: two keyed by the market check and the app key, and two carrying the
     * source label.
     */
    private void sendClickEvent(String source) {
        String umengKey = "62BFCD52DD50D85FAA3E03F3788B55B3";
        if (MarketUtil.checkDownloadMarket()) {
            umengKey = "ECD38E13179642D44064B4D7AA3599F1";
        }
        UmengAnalytics.get().sendEventWithMap(umengKey, getMediaAgeText(), adMedia.getAdID());
        UmengAnalytics.get().sendEvent4Aiolos("12559D1C-2BCB-2A6E-ADFA-62617AEFFCDD", adMedia.getAppKey(), "");
        UmengAnalytics.get().startTrack("ZMT007", adMedia.getAppKey(), source, "");
        UmengAnalytics.get().sendEvent4Aiolos("591CCDEC-D57E-E2B7-6DF4-21D282C874B7", source, "");
    }

    public void stopAnim() {
        if (animTask != null) {
            animTask.cancelAnim();
        }
    }

    /**
     * Stores the show time under "selfad_22_" plus the record's ident. It is skipped when any of
     * ident, update time or show count is empty.
     */
    private void recordShowTime() {
        if (isShowInfoIncomplete()) {
            return;
        }

        final String adKey = "selfad_22_" + adMedia.getIdent();
        BBAdSystemPao.writeShowTime(adKey, adMedia.getUpdateTime(), adMedia.getShowNum());
    }

    private boolean isShowInfoIncomplete() {
        return (adMedia == null || TextUtils.isEmpty(adMedia.getShowNum())
                || TextUtils.isEmpty(adMedia.getIdent())
                || TextUtils.isEmpty(adMedia.getUpdateTime()));
    }

    /**
     * Returns "" when no record is loaded. All-age media types get a fixed label; other types are
     * mapped from the media age by ADUtil.
     */
    private String getMediaAgeText() {
        String media = "";
        if (adMedia == null) return media;

        if (ADUtil.isAllAgeSelfAd(adMedia.getMediaType())) {
            media = "通龄";
        } else {
            media = ADUtil.getStrFromMediaAge(adMedia.getMediaAge());
        }
        return media;
    }

    // Plays a short scale animation on the ad every 10 seconds.
    private class AdScaleAnimTask extends Handler implements Runnable {

        /**
         * Created on the first startAnim and reused afterwards.
         */
        ScaleAnimation scaleAnim;

        public void cancelAnim() {
            removeCallbacksAndMessages(null);
        }

        public void startAnim() {
            // Clears any pending run, so calling show() again restarts a single loop instead of
            // stacking loops.
            removeCallbacksAndMessages(null);

            if (scaleAnim == null) {
                // Grows the view to 105% around its horizontal centre and bottom edge. It lasts
                // 100 ms and repeats twice, so it plays three times.
                scaleAnim = new ScaleAnimation(1f, 1.05f, 1f, 1.05f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
                scaleAnim.setDuration(100);
                scaleAnim.setRepeatCount(2);
            }

            post(this);
        }

        @Override
        public void run() {
            // Re-posts before animating, so the loop keeps going until cancelAnim removes it.
            postDelayed(this, 10000);
            view.animateAd(scaleAnim);
        }
    }
}
