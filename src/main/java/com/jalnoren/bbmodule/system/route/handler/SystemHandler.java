/*
 * Routes miscellaneous platform requests by method name to PlatformSystem, or to NetUtil for the
 * network type; these include album and image actions, sharing, logging, toasts, movie playback
 * and opening a browser. dispatch passes the request to the base class, then switches to a private
 * handler. Unlike the file and media handlers, a missing or empty required parameter here is
 * answered with RouteCode.failed() rather than a parameter error.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.route.RouteCode;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.utils.NetUtil;

import java.io.File;

/**
 * BBModuleSystem - 其他 Handler
 */
public class SystemHandler extends BaseRouteHandler {
    @Override
    public void dispatch(RouteRequest request) {
        // Must precede the switch so the inherited getters used by each handler read this request.
        super.dispatch(request);
        // A method with no matching case keeps the notHandled response that super.dispatch set.
        switch (request.method) {
            case "getNetworkType":
                getNetworkType();
                break;
            case "joinQQGroup":
                joinQQGroup();
                break;
            case "isCompletePng":
                isCompletePng();
                break;
            case "saveImageToAlbum":
                saveImageToAlbum();
                break;
            case "openAlbum":
                openAlbum();
                break;
            case "isCurrentHaveSDCardPermission":
                isCurrentHaveSDCardPermission();
                break;
            case "addGameLog":
                addGameLog();
                break;
            case "giveMePraise":
                giveMePraise();
                break;
            case "shareOne":
                shareOne();
                break;
            case "playBoxMovie":
                playBoxMovie();
                break;
            case "showToast":
                showToast();
                break;
            case "openBrowser":
                openBrowser();
                break;
        }
    }

    /**
     * 获取网络类型
     */
    private void getNetworkType() {
        // This is the only route here that queries NetUtil instead of PlatformSystem.
        respondWithString(NetUtil.getNetworkType());
    }

    /**
     * 加入 QQ 群
     */
    private void joinQQGroup() {
        PlatformSystem.joinQQGroup();
        setResponse(RouteCode.success());
    }

    /**
     * 校验图片文件是否完整
     * <p>参数（文件）</p>
     */
    private void isCompletePng() {
        String filePath = getString("filePath");
        if (TextUtils.isEmpty(filePath)) {
            setResponse(RouteCode.failed());
            return;
        }
        // An empty filePath replies failed rather than false, so callers can get two kinds of
        // negative answer from this route.
        respondWithBoolean(PlatformSystem.isCompletePng(filePath));
    }

    /**
     * 保存图片到相册
     * <p>参数（文件）</p>
     */
    private void saveImageToAlbum() {
        String filePath = getString("filePath");
        if (TextUtils.isEmpty(filePath)) {
            setResponse(RouteCode.failed());
            return;
        }
        PlatformSystem.saveImageToAlbum(filePath);
        setResponse(RouteCode.success());
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        PlatformSystem.openAlbum();
        setResponse(RouteCode.success());
    }

    /**
     * 当前是否有 SD 卡读写权限
     */
    private void isCurrentHaveSDCardPermission() {
        respondWithBoolean(PlatformSystem.isCurrentHaveSDCardPermission());
    }

    /**
     * 添加游戏日志
     * <p>参数（内容/类型）</p>
     */
    private void addGameLog() {
        String msg = getString("msg");
        if (TextUtils.isEmpty(msg)) {
            setResponse(RouteCode.failed());
            return;
        }
        // The second argument is always "0". type is read with getInteger and passed unchecked, so
        // an absent type uses that getter's default.
        PlatformSystem.addGameLog(msg, "0", getInteger("type"));
        setResponse(RouteCode.success());
    }

    /**
     * 给个好评
     * <p>参数（appKey）</p>
     */
    private void giveMePraise() {
        String appKey = getString("appKey");
        if (TextUtils.isEmpty(appKey)) {
            setResponse(RouteCode.failed());
            return;
        }
        PlatformSystem.giveMePraise(appKey);
        setResponse(RouteCode.success());
    }

    /**
     * 分享
     * <p>参数（平台/标题/内容/图片/网址）</p>
     */
    private void shareOne() {
        int platform = getInteger("platform");
        String title = getString("title");
        String text = getString("text");
        String imagePath = getString("imagePath");
        String url = getString("url");
        // A platform of 0 counts as missing alongside the four strings. All five values are
        // required, so for example a share without imagePath fails.
        if (platform == 0 || TextUtils.isEmpty(title) || TextUtils.isEmpty(text) || TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(url)) {
            setResponse(RouteCode.failed());
            return;
        }
        // The two trailing arguments are fixed at 0 because the route exposes no parameters for
        // them.
        PlatformSystem.shareOne(platform, title, text, imagePath, url, 0, 0);
        setResponse(RouteCode.success());
    }

    /**
     * 播放影片
     * <p>参数（路径）</p>
     */
    private void playBoxMovie() {
        String filePath = getString("filePath");
        // File.isFile() is false for directories and for paths that do not exist, so only an
        // existing regular file reaches playBoxMovie.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            setResponse(RouteCode.failed());
            return;
        }
        PlatformSystem.playBoxMovie(filePath);
        setResponse(RouteCode.success());
    }

    /**
     * 显示 Toast
     * <p>参数（内容/是否长时间显示）</p>
     */
    private void showToast() {
        String toastStr = getString("toastStr");
        boolean isLongToast = getBoolean("isLongToast");
        if (TextUtils.isEmpty(toastStr)) {
            setResponse(RouteCode.failed());
            return;
        }
        // isLongToast only picks which native toast call runs. An absent flag falls to
        // getBoolean's default and then to the short toast if that default is false.
        if (isLongToast) {
            PlatformSystem.showToastLong(toastStr);
        } else {
            PlatformSystem.showToast(toastStr);
        }
        setResponse(RouteCode.success());
    }

    /**
     * 通过浏览器打开 URL
     * <p>参数（网址）</p>
     */
    private void openBrowser() {
        String url = getString("url");
        if (TextUtils.isEmpty(url)) {
            setResponse(RouteCode.failed());
            return;
        }
        // The url is checked only for being non-empty; no format check happens before the native
        // call.
        PlatformSystem.openBrowser(url);
        setResponse(RouteCode.success());
    }

}
