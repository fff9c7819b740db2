/*
 * Starts APK downloads and installs through SystemDownloadUtil and InstallUtil, and reports
 * statistics at four stages: download requested or resumed, download finished, install requested
 * and install finished. Every download or install is handed an inner listener wrapper, which sends
 * that stage's statistics and then forwards the callback to the caller's listener, if there is
 * one. When a download finishes and no caller listener exists, the wrapper installs the APK from
 * the public directory itself, which chains into the install statistics. At each stage the adtype
 * string is routed the same way: an empty string sends nothing, a string starting with "{" is
 * parsed as an ADMediaBean and dispatched on its ad position, and any other string is parsed by
 * ADUtil and looked up in an ad table or a self-ad table. The only shared state is the singleton
 * and its two default wrappers, each created on first use and then reused.
 */
package com.jalnoren.managers;

import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ADUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.downloadutils.InstallInfo;
import com.jalnoren.utils.downloadutils.InstallListener;
import com.jalnoren.utils.downloadutils.InstallUtil;
import com.jalnoren.utils.downloadutils.SystemDownloadInfo;
import com.jalnoren.utils.downloadutils.SystemDownloadListener;
import com.jalnoren.utils.downloadutils.SystemDownloadUtil;
import com.google.gson.Gson;

public class ApkDownloadManager {

    /**
     * Default download wrapper with no caller listener, created by getDownloadListener() and
     * shared by the download overloads that take no listener; because it has nothing to forward
     * to, a finished download falls through to the automatic public-directory install.
     */
    private ApkDownloadListener mDownloadListener;
    /**
     * Default install wrapper shared by installs that take no caller listener, including the
     * automatic install after a download, so those installs still produce install statistics.
     */
    private ApkInstallListener mInstallListener;

    /**
     * Wraps an optional caller SystemDownloadListener; each callback sends the stage's statistics
     * first and only then forwards, so the statistics go out whether or not a caller listens.
     */
    private class ApkDownloadListener implements SystemDownloadListener {
        /**
         * Stays null in the shared default wrapper and in wrappers built from a null caller
         * listener; null selects the automatic install in downloadComplete.
         */
        SystemDownloadListener systemDownloadListener = null;

        public void setSystemDownloadListener(SystemDownloadListener systemDownloadListener) {
            this.systemDownloadListener = systemDownloadListener;
        }

        @Override
        public void downloadComplete(SystemDownloadInfo info) {
            // getKey() is passed as the package name, which only the self-ad type 33 path uses,
            // for its Aiolos record.
            sendUM4DownloadComplete(info.getAdtype(), info.getKey());
            // A caller listener takes over the completion entirely, and this manager starts no
            // install of its own in that case.
            if (systemDownloadListener != null) {
                systemDownloadListener.downloadComplete(info);
            } else {
                InstallInfo installInfo;
                // A download started from an OpenAppBean is installed by the bean's appKey alone,
                // with no adtype, while other downloads pass their key and adtype so the install
                // stages can be reported.
                if (info.getOpenAppBean() != null) {
                    installInfo = new InstallInfo(info.getOpenAppBean().appKey);
                } else {
                    installInfo = new InstallInfo(info.getKey(), info.getAdtype());
                }
                // Attaching the shared install wrapper makes the automatic install report its
                // start and completion like any other install.
                installInfo.setInstallListener(getInstallListener());
                InstallUtil.get().installPublicDirApk(installInfo);
            }
        }

        @Override
        public void startDownload(SystemDownloadInfo info) {
            sendUM4DownloadApk(info.getAdtype());
            if (systemDownloadListener != null) {
                systemDownloadListener.startDownload(info);
            }
        }

        @Override
        public void continueDownload(SystemDownloadInfo info) {
            // A resumed download sends the same event as a fresh start, so each resume counts once
            // more as a download request.
            sendUM4DownloadApk(info.getAdtype());
            if (systemDownloadListener != null) {
                systemDownloadListener.continueDownload(info);
            }
        }
    }

    /**
     * Install counterpart of ApkDownloadListener: it sends statistics for the stage, then forwards
     * to the optional caller InstallListener.
     */
    private class ApkInstallListener implements InstallListener {
        InstallListener installListener = null;

        public void setInstallListener(InstallListener installListener) {
            this.installListener = installListener;
        }

        @Override
        public void installComplete(InstallInfo info) {
            // Every completed install is recorded in Aiolos with its package name, before and
            // regardless of the adtype-based Umeng statistics.
            AiolosAnalytics.get().recordEvent("9be9e6d3-cd91-431e-8891-3554cd7d0d7a",
                    info.getPackageName(), "完成安装");
            sendUM4Installcomplete(info.getAdtype(), info.getPackageName());
            if (installListener != null) {
                installListener.installComplete(info);
            }
        }

        @Override
        public void startInstall(InstallInfo info) {
            sendUM4InstallApk(info.getAdtype());
            if (installListener != null) {
                installListener.startInstall(info);
            }
        }
    }

    /**
     * Holder idiom: INSTANCE is built when Holder is first touched, which is the first get() call,
     * and JVM class initialisation ensures it is built once.
     */
    private static class Holder {
        private static final ApkDownloadManager INSTANCE = new ApkDownloadManager();
    }

    private ApkDownloadManager() {
    }

    public static ApkDownloadManager get() {
        return ApkDownloadManager.Holder.INSTANCE;
    }

    /**
     * Returns the same wrapper on every call after the first.
     */
    private ApkDownloadListener getDownloadListener() {
        if (mDownloadListener == null) {
            mDownloadListener = new ApkDownloadListener();
        }
        return mDownloadListener;
    }

    /**
     * Builds a new wrapper on each call, so concurrent downloads keep their own caller listeners;
     * a null listener yields a wrapper that behaves like the default one and installs on
     * completion.
     */
    private ApkDownloadListener getDownloadListener(SystemDownloadListener listener) {
        ApkDownloadListener wrapper = new ApkDownloadListener();
        wrapper.setSystemDownloadListener(listener);
        return wrapper;
    }

    /**
     * Returns the same install wrapper on every call after the first.
     */
    private ApkInstallListener getInstallListener() {
        if (mInstallListener == null) {
            mInstallListener = new ApkInstallListener();
        }
        return mInstallListener;
    }

    /**
     * New wrapper per call, holding this caller's InstallListener.
     */
    private ApkInstallListener getInstallListener(InstallListener listener) {
        ApkInstallListener wrapper = new ApkInstallListener();
        wrapper.setInstallListener(listener);
        return wrapper;
    }

    /**
     * 获取下载路径来下载
     */
    public void download(String url, String key) {
        // The third slot is the app name (as in download(OpenAppBean, ...)); with no name given
        // the key stands in for it. There is no adtype, so no stats are sent.
        SystemDownloadUtil.get().download(new SystemDownloadInfo(url, key, key, getDownloadListener()));
    }

    /**
     * 自定义下载
     */
    public void download(String url, String key, String adtype, String appName) {
        LogUtil.e("download url = " + url);
        // The adtype given here is what the download and completion statistics later parse.
        SystemDownloadUtil.get().download(new SystemDownloadInfo(url, key, adtype, appName, getDownloadListener()));
    }

    /**
     * 推广配置类下载
     */
    public void download(String url, String key, String adtype, String appName, SystemDownloadListener listener) {
        LogUtil.e("download url = " + url);
        // The caller's listener receives the completion callback, so the caller is responsible for
        // installing the APK.
        SystemDownloadUtil.get().download(new SystemDownloadInfo(url, key, adtype, appName, getDownloadListener(listener)));
    }

    /**
     * 推广配置类下载
     */
    public void download(OpenAppBean bean, SystemDownloadListener listener) {
        // The bean's appName takes the third constructor slot, and no adtype is passed; attaching
        // the bean lets a completion with a null listener install by the bean's appKey.
        SystemDownloadInfo info = new SystemDownloadInfo(bean.url, bean.appKey, bean.appName, getDownloadListener(listener));
        info.setOpenAppBean(bean);
        SystemDownloadUtil.get().download(info);
    }

    /**
     * 普通公共安装
     */
    public void installPublicApk(String packageName, String adType) {
        InstallInfo info = new InstallInfo(packageName, adType);
        // The shared wrapper adds install statistics only, since there is no caller to notify.
        info.setInstallListener(getInstallListener());
        InstallUtil.get().installPublicDirApk(info);
    }

    public void installPublicApk(String packageName, String adType, InstallListener listener) {
        InstallInfo info = new InstallInfo(packageName, adType);
        // Each call gets its own wrapper, so this listener is not shared with other installs.
        info.setInstallListener(getInstallListener(listener));
        InstallUtil.get().installPublicDirApk(info);
    }

    public void installPublicApk(OpenAppBean bean, InstallListener listener) {
        InstallInfo info = new InstallInfo(bean.appKey);
        // The bean travels with the install info, and only its appKey is used to build the info.
        info.setOpenAppBean(bean);
        info.setInstallListener(getInstallListener(listener));
        InstallUtil.get().installPublicDirApk(info);
    }

    /**
     * 私有目录安装
     */
    public void installPrivateApk(String packageName, String adType) {
        InstallInfo info = new InstallInfo(packageName, adType);
        info.setInstallListener(getInstallListener());
        // Same as installPublicApk, except that InstallUtil's private-directory install is used.
        InstallUtil.get().installPrivateDirApk(info);
    }


    /**
     * apk下载统计
     */
    private void sendUM4DownloadApk(String adtype) {
        // Order matters: the empty check runs first, then the JSON check, then the ADUtil parsing,
        // so a JSON string never reaches getADType.
        LogUtil.e("apk统计 下载apk" + adtype);
        String adType = "0";
        if (TextUtils.isEmpty(adtype)) {
            return;
        }

        // For JSON, any exception during parsing or dispatch is logged and the method returns, so
        // a malformed string sends no event.
        if (adtype.startsWith("{")) {
            try {
                download4SelfAdWithJson(adtype);
            } catch (Exception e) {
                LogUtil.t("adType异常");
            }
            return;
        }

        // If getADType throws, adType keeps "0"; no case in either table below matches "0", so no
        // key is chosen and no event is sent.
        try {
            adType = ADUtil.getADType(adtype);
        } catch (Exception e) {
            LogUtil.t("adType异常");
        }

        // isAdDlAction chooses the table: ad types send through UmengAnalytics with the ad id, and
        // self-ad types send the full adtype string through ADUtil.
        if (ADUtil.isAdDlAction(adtype)) {
            download4Ad(adType, adtype);
        } else {
            download4SelfAd(adType, adtype);
        }

    }

    private void download4Ad(String adType, String adtype) {
        String umengKey = "";
        boolean isAd = true;
        // The ad id is read before the switch, whether or not the type has a key.
        String adId = ADUtil.getAdId(adtype);
        switch (adType) {
            case "1":
                umengKey = "D5DF1AE929D342BF75BA5DE593AE1624";
                break;
            case "3":
                umengKey = "CD5F7EAA694DDD5067695067E9C890D9";
                break;
            case "10":
                umengKey = "979A6A675068616AE03021DB81CE7D85";
                break;
            case "16":
                // Type 16 is the only type whose key depends on more than the type, and the second
                // field of getADInfo decides it.
                umengKey = getMvDownloadUmKey(adtype);
                break;
            case "17":
                umengKey = "215A7D179D99EE45F48FE930B6CD308D";
                break;
            case "18":
                umengKey = "FA2686923259F77CBB7778B377F506E5";
                break;
            default:
                isAd = false;
                break;
        }


        // Only types with a key send an event, so an unknown type sends nothing.
        if (!TextUtils.isEmpty(umengKey)) {
            UmengAnalytics.get().sendEvent(umengKey, adId, isAd);
        }
    }

    /**
     * Returns the sdkUp key when the second element of getADInfo is "1"; any other value,
     * including null, picks the dl key, because equals is called on the literal.
     */
    private String getMvDownloadUmKey(String adtype) {
        String[] adInfo = ADUtil.getADInfo(adtype);
        String upper = "1";
        if (upper.equals(adInfo[1])) {
            //sdkUp 请求下载
            return "7212A43813D42ADA2C0E5FC24C74A4EF";
        } else {
            // dl 请求下载
            return "1027661357BD67EE539DE41B3D95A0B9";
        }
    }

    /**
     * 自家广告apk下载统计
     *
     * @param adType 广告类型
     * @param adtype 广告信息
     */
    private void download4SelfAd(String adType, String adtype) {
        // Types 36 and 8 report through their own ADUtil helpers and leave umengKey empty, so the
        // shared send at the end skips them.
        String umengKey = "";
        switch (adType) {
            //下载链接
            case "1":
                umengKey = "d716026a67684c4895e7ff0db8917512";
                break;
            //包名打开
            case "2":
                umengKey = "aeb35d2b061641c58cd7ae90d5d09b85";
                break;
            //下载完再打开scheme
            case "3":
                umengKey = "47bc5f5a68794230b2951bc2becb7da4";
                break;
            //直接打开scheme
            case "4":
                umengKey = "197E95300C8A815ED700341882333136";
                break;
            //大盒
            case "7":
                umengKey = "EC6F133966BC6984FE5EAC307F5330AD";
                break;
            //宝宝自家下载安装
            case "36":
                ADUtil.sendUM4JalnorenUpdate("请求下载");
                break;
            //微信
            case "22":
                umengKey = "F0E3E283663EBD30E22D10C169C1A82D";
                break;
            case "6":
                umengKey = "9F262CFBF94781AEE6DB8963E1D8AEF8";
                break;
            //推荐
            case "8":
                ADUtil.sendUM4RecommendApk("下载apk");
                break;
            //三方
            case "33":
                umengKey = "8160bd0f-20dd-4bc9-a230-c763e85b4f90";
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(umengKey)) {
            // The full adtype string is passed, not the parsed type, so the helper can read
            // further fields from it.
            ADUtil.sendUmeng4AdInfo(umengKey, adtype);
        }
    }

    /**
     * apk下载完成统计
     */
    private void sendUM4DownloadComplete(String adtype, String packageName) {
        // Same routing as sendUM4DownloadApk; packageName is only used on the self-ad path.
        LogUtil.e("apk统计 下载完成" + adtype);
        String adType = "0";
        if (TextUtils.isEmpty(adtype)) {
            return;
        }

        if (adtype.startsWith("{")) {
            try {
                downloadComplete4SelfAdWithJson(adtype);
            } catch (Exception e) {
                LogUtil.t("adType异常");
            }
            return;
        }

        try {
            adType = ADUtil.getADType(adtype);
        } catch (Exception e) {
            LogUtil.t("adType异常");
        }

        if (ADUtil.isAdDlAction(adtype)) {
            downloadComplete4Ad(adType, adtype);
        } else {
            // packageName is the download key from SystemDownloadInfo, and only case 33 uses it.
            downloadComplete4SelfAd(adType, adtype, packageName);
        }
    }

    /**
     * Covers the same six ad types as download4Ad, with completion keys, and type 16 again chooses
     * its key by sdkUp or dl.
     */
    private void downloadComplete4Ad(String adType, String adtype) {
        String umengKey = "";
        boolean isAd = true;
        String adId = ADUtil.getAdId(adtype);
        switch (adType) {
            case "1":
                umengKey = "CEBB467BBF3665B9C0884C96883893B8";
                break;
            case "3":
                umengKey = "C74D1139D51F0BDD27A3EDCC11A36529";
                break;
            case "16":
                umengKey = getMVDownloadComplete4AdKey(adtype);
                break;
            case "17":
                umengKey = "7BC0C0B33BEC5CA62DDF1B512353623B";
                break;
            case "18":
                umengKey = "5098F7C0280058B4DD9689C9B221A55E";
                break;
            case "10":
                umengKey = "91837DBFB8AA9764A5BECDDC4D419A73";
                break;
            default:
                isAd = false;
                break;
        }
        if (!TextUtils.isEmpty(umengKey)) {
            UmengAnalytics.get().sendEvent(umengKey, adId, isAd);
        }
    }

    /**
     * Same rule as getMvDownloadUmKey: second element "1" picks the sdkUp key, and anything else
     * picks the dl key.
     */
    private String getMVDownloadComplete4AdKey(String adtype) {
        String[] adInfo = ADUtil.getADInfo(adtype);
        String upper = "1";
        if (upper.equals(adInfo[1])) {
            //sdkUp 下载完成
            return "83EF66D866A4CD449DF49E66A2CD20CA";
        } else {
            // dl 下载完成
            return "016C9FD9A2ECCC3E4031804D8FD0EBD4";
        }
    }

    /**
     * 自家广告apk下载完成统计
     *
     * @param adType      广告类型
     * @param adtype      广告信息
     * @param packageName 包名
     */
    private void downloadComplete4SelfAd(String adType, String adtype, String packageName) {
        // The completion table adds type 14, which the download table lacks, and type 33 also
        // records to Aiolos.
        String umengKey = "";
        switch (adType) {
            //下载链接
            case "1":
                umengKey = "418e3b49b3ba493dae094fa0d55e434c";
                break;
            //包名打开
            case "2":
                umengKey = "ce0cb2ba893141279cfd1b2037759d8f";
                break;
            //下载完再打开scheme
            case "3":
                umengKey = "ae74ab1a57ff43e78195b5c93089ec61";
                break;
            //直接打开scheme
            case "4":
                umengKey = "660AFD568192E1F9D8FB48222CCE589E";
                break;
            //大盒
            case "7":
                umengKey = "9F1603050E2333211DDEA3A9BCB26D1F";
                break;
            //宝宝自家下载安装
            case "36":
                ADUtil.sendUM4JalnorenUpdate("下载完成");
                break;
            case "22":
                umengKey = "1F84AA5CE9A11FC2EF9194DA0B2EF8B3";
                break;
            //广电
            case "14":
                umengKey = "66bbf29f0322412bbfe52fcc0bc96e6c";
                break;
            case "6":
                umengKey = "2858F0B69DE0270340DE6804BBEDA575";
                break;
            //推荐
            case "8":
                ADUtil.sendUM4RecommendApk("下载apk完成");
                break;
            //三方
            case "33":
                umengKey = "efd0cebc-78ad-4f87-a232-ac8a3533c142";
                // Reuses the Umeng key as the Aiolos event id, paired with the package name, so
                // the finished download is recorded in both systems.
                AiolosAnalytics.get().recordEvent("efd0cebc-78ad-4f87-a232-ac8a3533c142", packageName);
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(umengKey)) {
            ADUtil.sendUmeng4AdInfo(umengKey, adtype);
        }
    }

    /**
     * apk安装统计
     */
    private void sendUM4InstallApk(String adtype) {
        // Same routing as the other stages, with no package name, because the install-request
        // tables use none.
        LogUtil.e("apk统计 安装apk" + adtype);
        String adType = "0";
        if (TextUtils.isEmpty(adtype)) {
            return;
        }

        if (adtype.startsWith("{")) {
            try {
                install4SelfAdWithJson(adtype);
            } catch (Exception e) {
                LogUtil.t("adType异常");
            }
            return;
        }

        try {
            adType = ADUtil.getADType(adtype);
        } catch (Exception e) {
            LogUtil.t("adType异常");
        }

        if (ADUtil.isAdDlAction(adtype)) {
            install4Ad(adType, adtype);
        } else {
            install4SelfAd(adType, adtype);
        }

    }

    /**
     * Same six ad types as the other ad tables, with install-request keys.
     */
    private void install4Ad(String adType, String adtype) {
        String umengKey = "";
        boolean isAd = true;
        String adId = ADUtil.getAdId(adtype);
        switch (adType) {
            case "1":
                umengKey = "22862B4BB7CB9A61EA7E4CAFA57E849A";
                break;
            case "3":
                umengKey = "A8D5B9855138B4FA329A3596CE14FDB1";
                break;
            case "16":
                umengKey = getMvAdInstallUMKey(adtype);
                break;
            case "17":
                umengKey = "87E5619D38B9101A08D423DEC7E1E261";
                break;
            case "18":
                umengKey = "FE3B30EC5EF1D2734FAA73FD2D622871";
                break;
            case "10":
                umengKey = "DEBC6243D778CEB3EDA7E70E5933E40A";
                break;
            default:
                isAd = false;
                break;
        }

        if (!TextUtils.isEmpty(umengKey)) {
            UmengAnalytics.get().sendEvent(umengKey, adId, isAd);
        }
    }

    /**
     * Second element "1" picks the sdkUp install key, and any other value picks the dl key.
     */
    private String getMvAdInstallUMKey(String adtype) {
        String[] adInfo = ADUtil.getADInfo(adtype);
        String upper = "1";
        if (upper.equals(adInfo[1])) {
            //sdkUp 请求安装
            return "333A15A044209678BE5ACE259CB5372A";
        } else {
            // dl 请求安装
            return "90940EBA7065DFE530427F4E5285676D";
        }
    }

    /**
     * 自家广告apk安装统计
     *
     * @param adType 广告类型
     * @param adtype 广告信息
     */
    private void install4SelfAd(String adType, String adtype) {
        // Besides the shared types, this table adds 103 and splits type 8 into two ways of
        // reporting.
        String umengKey = "";
        switch (adType) {
            //下载链接
            case "1":
                umengKey = "0a61410f0f0e482192367048c552944d";
                break;
            //包名打开
            case "2":
                umengKey = "6d892f1805c24e87b1c2874fe9e11812";
                break;
            //下载完再打开scheme
            case "3":
                umengKey = "14064e42231447ea9bb53c75c4d309e4";
                break;
            //直接打开scheme
            case "4":
                umengKey = "78114F2CD1490EC2C242639999597EE4";
                break;
            case "7":
                umengKey = "19D614C70193A92937320DA8D8B89596";
                break;
            //宝宝自家下载安装
            case "36":
                ADUtil.sendUM4JalnorenUpdate("请求安装");
                break;
            case "22":
                umengKey = "937421106F221C1FBF6EE301E814E229";
                break;
            case "6":
                umengKey = "7870B4D23B731C877E401DD24CA7E051";
                break;
            //推荐
            case "8":
                // The literal is compared first, so a null from getInfoWithStr takes the else
                // branch and sends the Umeng key; only "大全" goes to the recommend helper.
                if ("大全".equals(ADUtil.getInfoWithStr(adtype))) {
                    ADUtil.sendUM4RecommendApk("请求安装apk");
                } else {
                    umengKey = "ddd74ab3f4554463a73b1b0a204871d7";
                }
                break;
            //三方
            case "33":
                umengKey = "fe7c2966-3005-4dd3-931e-760f63f454a6";
                break;
            case "103":
                umengKey = "49B876962525378BA25379F88EF48708";
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(umengKey)) {
            ADUtil.sendUmeng4AdInfo(umengKey, adtype);
        }
    }

    /**
     * apk安装完成统计
     */
    private void sendUM4Installcomplete(String adtype, String packageName) {
        // Install-completion routing; packageName comes from InstallInfo and reaches the self-ad
        // table.
        String adType = "0";
        LogUtil.e("apk统计 安装完成" + adtype);
        if (TextUtils.isEmpty(adtype)) {
            return;
        }

        if (adtype.startsWith("{")) {
            try {
                installComplete4SelfAdWithJson(adtype);
            } catch (Exception e) {
                LogUtil.t("adType异常");
            }
            return;
        }

        try {
            adType = ADUtil.getADType(adtype);
        } catch (Exception e) {
            LogUtil.t("adType异常");
        }

        if (ADUtil.isAdDlAction(adtype)) {
            installComplete4Ad(adType, adtype);
        } else {
            installComplete4SelfAd(adType, adtype, packageName);
        }

    }

    /**
     * Same six ad types again, with install-completion keys.
     */
    private void installComplete4Ad(String adType, String adtype) {
        String umengKey = "";
        boolean isAd = true;
        String adId = ADUtil.getAdId(adtype);
        switch (adType) {
            case "1":
                umengKey = "1AB17F2743BC86FA7DD09E56A7D1590B";
                break;
            case "3":
                umengKey = "EE15E6B95E5E8B62BD124CE208FFD38E";
                break;
            case "16":
                umengKey = getMvAdInstallCompleteUMKey(adtype);
                break;
            case "17":
                umengKey = "36FF2C069475C9EA884B610DB6B2A0ED";
                break;
            case "18":
                umengKey = "3A4023936E2F459B18A5952565877583";
                break;
            case "10":
                umengKey = "FE5D411A52D1EEB82AF0C0770501CC97";
                break;
            default:
                isAd = false;
                break;
        }

        if (!TextUtils.isEmpty(umengKey)) {
            UmengAnalytics.get().sendEvent(umengKey, adId, isAd);
        }
    }

    /**
     * Second element "1" picks the sdkUp completion key, and anything else picks the dl key.
     */
    private String getMvAdInstallCompleteUMKey(String adtype) {
        String[] adInfo = ADUtil.getADInfo(adtype);
        String upper = "1";
        if (upper.equals(adInfo[1])) {
            //sdkUp 安装完成
            return "706429DFBD24CD73A97B1F05B3632D11";
        } else {
            // dl安装完成
            return "AD0F956C5F2C5735B1F0940440C5B194";
        }
    }

    /**
     * 自家广告apk安装完成统计
     *
     * @param adType      广告类型
     * @param adtype      广告信息
     * @param packageName 包名
     */
    private void installComplete4SelfAd(String adType, String adtype, String packageName) {
        // This is the widest self-ad table, adding 34, 35, 101 and 102; types 101 and 102 call
        // dedicated ADUtil helpers with the full adtype and leave umengKey empty.
        String umengKey = "";
        switch (adType) {
            //下载链接
            case "1":
                umengKey = "b166bb0133864069b0e59fced80d472b";
                break;
            //包名打开
            case "2":
                umengKey = "0ac06b84f9db40af997102c13e6d0902";
                break;
            //下载完再打开scheme
            case "3":
                umengKey = "d216e70441ed4889b127cba5a53abeee";
                break;
            //直接打开scheme
            case "4":
                umengKey = "644828FAEA3E62B2ECCF974B998076B2";
                break;
            //大盒
            case "7":
                umengKey = "C554AB67056016DCB0C48C197D9C143C";
                break;
            //宝宝自家下载安装
            case "36":
                ADUtil.sendUM4JalnorenUpdate("安装完成");
                break;
            case "22":
                umengKey = "6765587E73CF53B61A938C5FE6358329";
                break;
            case "6":
                umengKey = "094F6C2B22CECF64B0AE3E60362292F3";
                break;
            //推荐
            case "8":
                if ("大全".equals(ADUtil.getInfoWithStr(adtype))) {
                    ADUtil.sendUM4RecommendApk("安装apk完成");
                } else {
                    umengKey = "6a46a24d45134409adf8154859f27bbd";
                }
                break;
            //三方
            case "33":
                umengKey = "2681c322-7648-4990-9e72-2fc14b0e899d";
                // As with download completion, Aiolos gets the same id as the Umeng key, together
                // with the package name.
                AiolosAnalytics.get().recordEvent("2681c322-7648-4990-9e72-2fc14b0e899d", packageName);
                break;
            case "14":
                umengKey = "d4e9e80e14b249fa9870168d8d6fceaa";
                break;
            case "34":
                umengKey = "64668AD6E127937DEA9305F103011857";
                break;
            case "35":
                umengKey = "CA8684377176AF03EC9ECAC957E3F723";
                break;
            case "101":
                ADUtil.sendUM4WeReUninstallInstall("安装完成", adtype);
                break;
            case "102":
                ADUtil.sendUM4UninstallComplete(adtype);
                break;
            case "103":
                umengKey = "81AF1E18CC9868F5BF6958F135598538";
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(umengKey)) {
            ADUtil.sendUmeng4AdInfo(umengKey, adtype);
        }
    }

    //-----------------------------------容错统计----------------------------------------

    /**
     * 宝宝自己的apk下载统计
     *
     * @param adtype json
     */
    private void download4SelfAdWithJson(String adtype) {
        // The JSON path only knows ad positions "7" and "37", and any other position sends
        // nothing; if adPos is null, the switch throws a NullPointerException, which the caller
        // catches and logs.
        LogUtil.e("download4SelfAdWithJson " + adtype);
        ADMediaBean ADMediaBean = new Gson().fromJson(adtype, ADMediaBean.class);
        switch (ADMediaBean.getAdPos()) {
            //大盒
            case "7":
                // The per-app key matches the type 7 key of the non-JSON download table, so both
                // paths count in the same Umeng event.
                apkDlAndInstallStatistics4Box("", "EC6F133966BC6984FE5EAC307F5330AD", "1E7AC8DD-0062-7957-463B-E7EAC520977A", ADMediaBean);
                break;
            case "37":
                apkDlAndInstallStatistics("9A85EDA9244177464CA97538205B7C09", "下载apk", ADMediaBean);
                break;
            default:
                break;
        }
    }

    /**
     * 内部的apk下载或者安装统计
     *
     * @param umengKey    友盟事件key
     * @param action      统计的操作
     * @param ADMediaBean 广告信息
     */
    private void apkDlAndInstallStatistics(String umengKey, String action, ADMediaBean ADMediaBean) {
        // Skips the event when there is no bean, no key or an empty ad id; an appKey may be null
        // and is then joined as text.
        if (ADMediaBean == null || TextUtils.isEmpty(umengKey) || TextUtils.isEmpty(ADMediaBean.getAdID())) {
            return;
        }
        // The value joins the ad id and appKey, for example adID "12" and appKey "abc" give
        // "12_abc"; the action text separates the stages within one key.
        UmengAnalytics.get().sendEventWithMap(umengKey, action, ADMediaBean.getAdID() + "_" + ADMediaBean.getAppKey());
    }

    /**
     * 宝宝自己的apk下载完成统计
     *
     * @param adtype json
     */
    private void downloadComplete4SelfAdWithJson(String adtype) {
        // Mirrors download4SelfAdWithJson with completion keys; position "37" keeps the same Umeng
        // key at every stage, and only the action text changes.
        ADMediaBean ADMediaBean = new Gson().fromJson(adtype, ADMediaBean.class);
        switch (ADMediaBean.getAdPos()) {
            //大盒
            case "7":
                // This key matches type 7 in downloadComplete4SelfAd, so both paths are counted
                // together.
                apkDlAndInstallStatistics4Box("", "9F1603050E2333211DDEA3A9BCB26D1F", "780082B0-5AE8-9B92-C19F-092AF0B508C2", ADMediaBean);
                break;
            case "37":
                apkDlAndInstallStatistics("9A85EDA9244177464CA97538205B7C09", "下载apk完成", ADMediaBean);
                break;
            default:
                break;
        }
    }

    /**
     * apk安装
     *
     * @param adtype json
     */
    private void install4SelfAdWithJson(String adtype) {
        // Install-request version of the JSON dispatch, with the same positions and the same
        // null-adPos behaviour.
        ADMediaBean ADMediaBean = new Gson().fromJson(adtype, ADMediaBean.class);
        switch (ADMediaBean.getAdPos()) {
            //大盒
            case "7":
                // Matches the type 7 key in install4SelfAd.
                apkDlAndInstallStatistics4Box("", "19D614C70193A92937320DA8D8B89596", "20E2E4CE-B590-8CB5-D873-4615EDD01C41", ADMediaBean);
                break;
            case "37":
                apkDlAndInstallStatistics("9A85EDA9244177464CA97538205B7C09", "请求安装apk", ADMediaBean);
                break;
            default:
                break;
        }
    }

    /**
     * apk安装完成
     *
     * @param adtype json
     */
    private void installComplete4SelfAdWithJson(String adtype) {
        // Install-completion version of the JSON dispatch.
        ADMediaBean ADMediaBean = new Gson().fromJson(adtype, ADMediaBean.class);
        switch (ADMediaBean.getAdPos()) {
            //大盒
            case "7":
                // Matches the type 7 key in installComplete4SelfAd.
                apkDlAndInstallStatistics4Box("", "C554AB67056016DCB0C48C197D9C143C", "20952F4C-B769-F5C8-3C0F-2D1FA37DA1E1", ADMediaBean);
                break;
            case "37":
                apkDlAndInstallStatistics("9A85EDA9244177464CA97538205B7C09", "安装apk完成", ADMediaBean);
                break;
            default:
                break;
        }
    }

    /**
     * 宝宝自己大盒类型广告的apk安装和下载的统计
     *
     * @param ksykey      按位置统计的友盟key
     * @param umengKey    按应用统计的友盟key
     * @param aiolosKey   Aiolos事件key
     * @param ADMediaBean 广告信息
     */
    private void apkDlAndInstallStatistics4Box(String ksykey, String umengKey, String aiolosKey, ADMediaBean ADMediaBean) {
        // Sends up to three events, each only when its key is non-empty: a per-app Umeng event
        // with block info and app id, a per-position Umeng event with the position, and an Aiolos
        // event.
        if (!TextUtils.isEmpty(umengKey)) {
            UmengAnalytics.get().sendEventWithMap(umengKey, ADMediaBean.getBlockInfo(), ADMediaBean.getAppId());
        }

        if (!TextUtils.isEmpty(ksykey)) {
            UmengAnalytics.get().sendEventWithMap(ksykey, ADMediaBean.getBlockInfo(), ADMediaBean.getPosition());
        }

        if (!TextUtils.isEmpty(aiolosKey)) {
            // The Aiolos key joins block info and position, for example blockInfo "home" and
            // position "3" give "home_3", and it is sent with the appKey.
            String key = ADMediaBean.getBlockInfo() + "_" + ADMediaBean.getPosition();
            UmengAnalytics.get().sendEvent4Aiolos(aiolosKey, key, ADMediaBean.getAppKey());
        }
    }

}
