/*
 * Routes a RouteRequest by its method name to one private handler, which reads named parameters
 * through inherited getters and calls into PlatformSystem, ApkUtil, MarketUtil, ExtendMarketUtil,
 * DownloadPao or SystemDownloadUtil. A handler answers in one of three ways. It sets
 * RouteCode.paramError() when a required parameter is null or empty. A query handler sends its
 * result through a respondWith helper. An action handler sets RouteCode.success() once the action
 * call returns. Handlers keep no state of their own between requests.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.route.RouteCode;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.plugins.pao.DownloadPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.ExtendMarketUtil;
import com.jalnoren.utils.MarketUtil;
import com.jalnoren.utils.downloadutils.SystemDownloadInfo;
import com.jalnoren.utils.downloadutils.SystemDownloadUtil;

import java.util.List;

/**
 * 渠道相关路由处理类
 */
public class MarketRouteHandler extends BaseRouteHandler {
    @Override
    public void dispatch(RouteRequest request) {
        // The base dispatch runs before any case, so whatever it prepares is in place before a
        // handler reads parameters or sets a response.
        super.dispatch(request);
        // A String switch compares with equals, so route names are case-sensitive. A null method
        // throws NullPointerException here. Some route names differ from handler names: existsApk,
        // install and getApkDlProgress.
        switch (request.method) {
            case "isAppInstalled":
                checkAppsInstalled();
                break;
            case "existsApk":
                checkApksDownloaded();
                break;
            case "isWXInstalled":
                checkWXInstalled();
                break;
            case "isQQInstalled":
                checkQQInstalled();
                break;
            case "checkSamsungMarket":
                checkSamsungMarket();
                break;
            case "checkXiaoMiMarket":
                checkXiaoMiMarket();
                break;
            case "checkDownloadMarket":
                checkDownloadMarket();
                break;
            case "getApkVersionCode":
                getApkVersionCode();
                break;
            case "openOtherMarket":
                openOtherMarket();
                break;
            case "openLink":
                openLink();
                break;
            case "openMarketOrTip":
                openMarketOrTip();
                break;
            case "downloadApk":
                downloadApk();
                break;
            case "downloadFromServer":
                downloadFromServer();
                break;
            case "getApkDlProgress":
                getApkDownloadProgress();
                break;
            case "installApkWithInfo":
                installApkWithInfo();
                break;
            case "install":
                installWithType();
                break;
            case "installApk":
                installApk();
                break;
            case "launchApp":
                launchApp();
                break;
            case "uninstallApp":
                uninstallApp();
                break;
            case "openApp":
                openApp();
                break;
            // An unknown name sets no response in this class, leaving whatever the base dispatch
            // set.
            default:
                break;

        }
    }


    /**
     * 检测应用是否安装
     * <p>
     * 入参列表：
     * appKeys  应用包名列表 非空
     *
     * @return 应用安装情况
     */
    private void checkAppsInstalled() {
        // getList returns a raw List. Null or empty is rejected, so ApkUtil is never asked about
        // zero packages.
        List appKeys = getList("appKeys");
        if (appKeys == null || appKeys.size() == 0) {
            setResponse(RouteCode.paramError());
            return;
        }
        // The map from ApkUtil.isInstalleds is sent unchanged through respondWithMap.
        respondWithMap(ApkUtil.isInstalleds(appKeys));
    }


    /**
     * 微信是否安装
     */
    private void checkWXInstalled() {
        // This handler and the four boolean checks below it take no parameters, never return
        // paramError, and answer straight from PlatformSystem.
        respondWithBoolean(PlatformSystem.isWXInstalled());
    }


    /**
     * QQ是否安装
     */
    private void checkQQInstalled() {
        respondWithBoolean(PlatformSystem.isQQInstalled());
    }


    /**
     * 是否可调用三星应用商店
     */
    private void checkSamsungMarket() {
        respondWithBoolean(PlatformSystem.checkSamsungMarket());
    }


    /**
     * 是否可调用小米应用商店
     */
    private void checkXiaoMiMarket() {
        respondWithBoolean(PlatformSystem.checkXiaoMiMarket());
    }


    /**
     * 是否可调用下载应用商店
     */
    private void checkDownloadMarket() {
        respondWithBoolean(PlatformSystem.checkDownloadMarket());
    }


    /**
     * 获取apk版本号
     * <p>
     * 入参列表：
     * appKey  应用包名
     *
     * @return apk版本号
     */
    private void getApkVersionCode() {
        String appKey = getString("appKey");
        // TextUtils.isEmpty is true for both null and "". A missing appKey and an empty one both
        // give paramError.
        if (TextUtils.isEmpty(appKey)) {
            setResponse(RouteCode.paramError());
            return;
        }
        // The integer from PlatformSystem.getApkVersionCode is passed through unchanged.
        respondWithInteger(PlatformSystem.getApkVersionCode(appKey));
    }


    /**
     * 打开其它商店
     * <p>
     * 入参列表：
     * appKey  应用包名
     */
    private void openOtherMarket() {
        String appKey = getString("appKey");
        if (TextUtils.isEmpty(appKey)) {
            setResponse(RouteCode.paramError());
            return;
        }
        PlatformSystem.openOtherMarket(appKey);
        // Success only means openOtherMarket returned. No outcome of the market launch is checked.
        setResponse(RouteCode.success());
    }


    /**
     * 打开外链
     * <p>
     * 入参列表：
     * appKey  应用包名
     * urlStr
     * shortName
     * adType
     * openType 默认为1
     */
    private void openLink() {
        String appKey = getString("appKey");
        if (TextUtils.isEmpty(appKey)) {
            setResponse(RouteCode.paramError());
            return;
        }
        // Only appKey is required, so urlStr, shortName and adType may be null. openType defaults
        // to 1. For example, a request with no openType calls openLink(urlStr, appKey, shortName,
        // adType, 1). Note that the URL comes before appKey in this call.
        MarketUtil.openLink(getString("urlStr"), appKey, getString("shortName"), getString("adType"), getIntParam("openType", 1).intValue());
        setResponse(RouteCode.success());
    }


    /**
     * 打开应用商店或提示
     * <p>
     * 入参列表：
     * appKey  必传 包名
     * name
     * adInfo
     */
    private void openMarketOrTip() {
        String appKey = getString("appKey");
        if (TextUtils.isEmpty(appKey)) {
            setResponse(RouteCode.paramError());
            return;
        }
        // name and adInfo are optional and may reach openMarketOrTip as null.
        MarketUtil.openMarketOrTip(appKey, getString("name"), getString("adInfo"));
        setResponse(RouteCode.success());
    }


    /**
     * 下载apk
     * <p>
     * 入参列表：
     * appKey  应用包名
     * url
     * shortName
     */
    private void downloadApk() {
        String appKey = getString("appKey");
        String url = getString("url");
        String shortName = getString("shortName");
        // All three values are required. If any one is missing, no download starts.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(url) || TextUtils.isEmpty(shortName)) {
            setResponse(RouteCode.paramError());
            return;
        }
        // 系统下载
        SystemDownloadUtil.get().download(new SystemDownloadInfo(url, appKey, shortName));
        // Success is set as soon as download() returns. It says nothing about the download
        // finishing.
        setResponse(RouteCode.success());
    }


    /**
     * 下载apk
     * <p>
     * 入参列表：
     * savePath  保存路径
     * url  下载地址
     * suffixName  叠加后缀
     */
    private void downloadFromServer() {
        String savePath = getString("savePath");
        String url = getString("url");
        String suffixName = getString("suffixName");
        // All three values are required, but DownloadPao takes them in a different order, url,
        // savePath, suffixName, than they are read here.
        if (TextUtils.isEmpty(suffixName) || TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
            setResponse(RouteCode.paramError());
            return;
        }
        DownloadPao.downloadFromServer(url, savePath, suffixName);
        setResponse(RouteCode.success());
    }


    /**
     * 检测apk是否已下载
     * <p>
     * 入参列表：
     * appKeys  应用包名列表 非空
     *
     * @return 应用下载情况
     */
    private void checkApksDownloaded() {
        // Same checks as checkAppsInstalled, but the map comes from ApkUtil.isDownloadeds.
        List appKeys = getList("appKeys");
        if (appKeys == null || appKeys.size() == 0) {
            setResponse(RouteCode.paramError());
            return;
        }
        respondWithMap(ApkUtil.isDownloadeds(appKeys));
    }


    /**
     * 获取应用下载进度
     * <p>
     * 入参列表：
     * appKey 应用包名
     * url 下载地址
     * dirPath apk存放路径
     *
     * @return 下载进度
     */
    private void getApkDownloadProgress() {
        String appKey = getString("appKey");
        String url = getString("url");
        String dirPath = getString("dirPath");
        // Only appKey and url are checked. dirPath is optional and may be passed as null or empty.
        // PlatformSystem takes the arguments in the order url, appKey, dirPath.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(url)) {
            setResponse(RouteCode.paramError());
            return;
        }
        // The progress comes back as a String, not a number, and is sent unchanged through
        // respondWithString.
        respondWithString(PlatformSystem.getApkDlProgress(url, appKey, dirPath));
    }


    /**
     * 安装apk
     * <p>
     * 入参列表：
     * appKey  应用包名 非空
     * info  apk的具体信息
     */
    private void installApkWithInfo() {
        String appKey = getString("appKey");
        String info = getString("info");
        // Both appKey and info are required. info is passed on as a raw string.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(info)) {
            setResponse(RouteCode.paramError());
            return;
        }
        PlatformSystem.installApkWithInfo(appKey, info);
        setResponse(RouteCode.success());
    }


    /**
     * 安装apk
     * <p>
     * 入参列表：
     * filePath  安装路径
     * appKey  应用包名 非空
     * type 安装类型
     */
    private void installWithType() {
        String filePath = getString("filePath");
        String appKey = getString("appKey");
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(appKey)) {
            setResponse(RouteCode.paramError());
            return;
        }
        // type is optional and may be passed as null.
        PlatformSystem.install(filePath, appKey, getString("type"));
        setResponse(RouteCode.success());
    }


    /**
     * 安装apk
     * <p>
     * 入参列表：
     * appKey  应用包名 非空
     */
    private void installApk() {
        String appKey = getString("appKey");
        if (TextUtils.isEmpty(appKey)) {
            setResponse(RouteCode.paramError());
            return;
        }
        // Unlike installWithType, no file path is given here. Only the package name reaches
        // PlatformSystem.
        PlatformSystem.installApk(appKey);
        setResponse(RouteCode.success());
    }


    /**
     * 激活指定应用
     * <p>
     * 入参列表：
     * appKey  包名
     * isCleanup
     */
    private void launchApp() {
        String appKey = getString("appKey");
        if (TextUtils.isEmpty(appKey)) {
            setResponse(RouteCode.paramError());
            return;
        }
        // isCleanup is not validated. Its Boolean is unboxed before the call.
        PlatformSystem.launchApp(appKey, getBoolean("isCleanup").booleanValue());
        setResponse(RouteCode.success());
    }


    /**
     * 卸载指定应用
     * <p>
     * 入参列表：
     * appKey  包名 非空
     */
    private void uninstallApp() {
        String appKey = getString("appKey");
        if (TextUtils.isEmpty(appKey)) {
            setResponse(RouteCode.paramError());
            return;
        }
        // Only appKey is checked. Success means uninstallApp returned, not that the app is gone.
        PlatformSystem.uninstallApp(appKey);
        setResponse(RouteCode.success());
    }


    /**
     * 打开应用
     * <p>
     * 入参列表：
     * appKey 包名
     */
    private void openApp() {
        String appKey = getString("appKey");
        if (TextUtils.isEmpty(appKey)) {
            setResponse(RouteCode.paramError());
            return;
        }
        // Only appKey is required. The other eight fields copy optional parameters, any of which
        // may be null, into the bean that ExtendMarketUtil.openApp receives.
        OpenAppBean data = new OpenAppBean();
        data.appKey = appKey;
        data.sk = getString("sk");
        data.url = getString("url");
        data.appName = getString("appName");
        data.clickKey = getString("clickKey");
        data.downloadKey = getString("downloadKey");
        data.downloadCompleKey = getString("downloadCompleKey");
        data.installKey = getString("installKey");
        data.installCompleKey = getString("installCompleKey");
        ExtendMarketUtil.openApp(data);
        setResponse(RouteCode.success());
    }
}
