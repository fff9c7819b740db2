/*
 * Routes file and download requests by the request's method name to static PlatformSystem calls,
 * and sets one route response per request. dispatch first passes the request to the base class,
 * then switches to a private handler. Each handler reads its named parameters through the
 * inherited getters and answers with a parameter error when a required string is empty. Otherwise
 * it either relays the native result through respondWithBoolean, respondWithString or
 * respondWithJson, or reports success without looking at any result. removeFile and removeApkFile
 * share one native call but reply differently.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.route.RouteCode;
import com.jalnoren.bbmodule.system.route.RouteRequest;

/**
 * BBModuleSystem - 文件 Handler
 */
public class FileHandler extends BaseRouteHandler {
    @Override
    public void dispatch(RouteRequest request) {
        // The private handlers take no arguments and read parameters only through inherited
        // getters, so this call has to come before the switch to hand the request to the base
        // class.
        super.dispatch(request);
        // A method with no matching case keeps the notHandled response that super.dispatch set.
        switch (request.method) {
            case "unZip":
                unzip();
                break;
            case "copyAssets":
                copyAssets();
                break;
            case "isExistInSDCard":
                isExistInSDCard();
                break;
            case "checkFileInFilesDir":
                checkFileInFilesDir();
                break;
            case "existsAssets":
                existsAssets();
                break;
            case "assetsPathFiles":
                listAssetsFiles();
                break;
            case "removeDirectory":
                removeDirectory();
                break;
            case "removeFile":
                removeFile();
                break;
            case "deleteDir4SDCard":
                deleteDir4SDCard();
                break;
            case "removeFileForThread":
                removeFileForThread();
                break;
            // 下载相关
            case "download":
                // This is one of three separate download entry points: download (url, save path,
                // suffix), dlApk (url, appKey, adType, flag) and downloadFile (url, file, spKey,
                // appKey, install flag). Each maps to its own native call with its own required
                // parameters.
                download();
                break;
            case "removeApkFile":
                removeApkFile();
                break;
            case "getApkDlProgress":
                getApkDlProgress();
                break;
            case "cancel":
                cancel();
                break;
            case "dlApk":
                dlApk();
                break;
            case "downloadFile":
                downloadFile();
                break;
            case "getDownloadProcess":
                getDownloadProcess();
                break;
            case "pauseDownloadFile":
                pauseDownloadFile();
                break;
            case "cancelDownloadFile":
                cancelDownloadFile();
                break;
        }
    }

    /**
     * 解压文件
     * <p>参数（源文件/目标路径）</p>
     */
    private void unzip() {
        String filePath = getString("filePath");
        String desPath = getString("desPath");
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(desPath)) {
            setResponse(RouteCode.paramError());
            return;
        }
        // Both paths are required; an empty source or target path is answered with a parameter
        // error before the native unzip is called.
        respondWithBoolean(PlatformSystem.unzip(filePath, desPath));
    }

    /**
     * 复制 Assets
     * <p>参数（路径/目录/文件名）</p>
     */
    private void copyAssets() {
        String filePath = getString("filePath");
        String dir = getString("dir");
        String fileName = getString("fileName");
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            setResponse(RouteCode.paramError());
            return;
        }
        // The native copy's outcome is not checked, so success only means all three parameters
        // were non-empty, not that the copy worked.
        PlatformSystem.copyAssets(filePath, dir, fileName);
        setResponse(RouteCode.success());
    }

    /**
     * SD 卡中是否存在指定文件
     * <p>参数（路径）</p>
     */
    private void isExistInSDCard() {
        String filePath = getString("filePath");
        if (TextUtils.isEmpty(filePath)) {
            setResponse(RouteCode.paramError());
            return;
        }
        respondWithBoolean(PlatformSystem.isExistInSDCard(filePath));
    }

    /**
     * 检查 files 目录中是否存在指定文件
     * <p>参数（路径）</p>
     */
    private void checkFileInFilesDir() {
        String filePath = getString("filePath");
        if (TextUtils.isEmpty(filePath)) {
            setResponse(RouteCode.paramError());
            return;
        }
        respondWithBoolean(PlatformSystem.checkFileInFilesDir(filePath));
    }

    /**
     * 检测 Assets 中文件是否存在
     * <p>参数（路径）</p>
     */
    private void existsAssets() {
        String filePath = getString("filePath");
        if (TextUtils.isEmpty(filePath)) {
            setResponse(RouteCode.paramError());
            return;
        }
        respondWithBoolean(PlatformSystem.existsAssets(filePath));
    }

    /**
     * List Assets 文件夹下文件
     * <p>参数（路径）</p>
     */
    private void listAssetsFiles() {
        String dirPath = getString("dirPath");
        if (TextUtils.isEmpty(dirPath)) {
            setResponse(RouteCode.paramError());
            return;
        }
        // The handler does not parse or filter the listing that filepathes returns; the value goes
        // straight to respondWithJson.
        respondWithJson(PlatformSystem.filepathes(dirPath));
    }

    /**
     * 移除指定文件夹
     * <p>参数（路径）</p>
     */
    private void removeDirectory() {
        String dirPath = getString("dirPath");
        if (TextUtils.isEmpty(dirPath)) {
            setResponse(RouteCode.paramError());
            return;
        }
        // removeDirectory's outcome is not inspected, so the reply is success whenever dirPath is
        // non-empty.
        PlatformSystem.removeDirectory(dirPath);
        setResponse(RouteCode.success());
    }

    /**
     * 移除指定文件
     * <p>参数（文件）</p>
     */
    private void removeFile() {
        String filePath = getString("filePath");
        if (TextUtils.isEmpty(filePath)) {
            setResponse(RouteCode.paramError());
            return;
        }
        // Here the native boolean is relayed to the caller, unlike removeApkFile, which makes the
        // same call and drops the result.
        respondWithBoolean(PlatformSystem.removeFile(filePath));
    }

    /**
     * 删除 SD 卡上的指定文件夹
     * <p>参数（路径）</p>
     */
    private void deleteDir4SDCard() {
        String dirPath = getString("dirPath");
        if (TextUtils.isEmpty(dirPath)) {
            setResponse(RouteCode.paramError());
            return;
        }
        // Like removeDirectory, this reports success without checking whether the native delete
        // did anything.
        PlatformSystem.deleteDir4SDCard(dirPath);
        setResponse(RouteCode.success());
    }

    /**
     * 在线程中移除指定文件夹
     * <p>参数（路径）</p>
     */
    private void removeFileForThread() {
        String dirPath = getString("dirPath");
        if (TextUtils.isEmpty(dirPath)) {
            setResponse(RouteCode.paramError());
            return;
        }
        // The response is set as soon as removeDirectoryThread returns, so it does not report
        // whether the directory was removed.
        PlatformSystem.removeDirectoryThread(dirPath);
        setResponse(RouteCode.success());
    }

    /**
     * 下载
     * <p>参数（网址/保存路径/后缀名）</p>
     */
    private void download() {
        String url = getString("url");
        String savePath = getString("savePath");
        String suffixName = getString("suffixName");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath) || TextUtils.isEmpty(suffixName)) {
            setResponse(RouteCode.paramError());
            return;
        }
        // All three of url, savePath and suffixName are required. Success means only that the
        // native call was made with them.
        PlatformSystem.download(url, savePath, suffixName);
        setResponse(RouteCode.success());
    }

    /**
     * 移除指定 Apk 文件
     * <p>参数（文件）</p>
     */
    private void removeApkFile() {
        String filePath = getString("filePath");
        if (TextUtils.isEmpty(filePath)) {
            setResponse(RouteCode.paramError());
            return;
        }
        // This is the same native call as removeFile, but its boolean is discarded and the reply
        // is success once filePath is non-empty. Callers of this route therefore cannot tell
        // whether anything was deleted.
        PlatformSystem.removeFile(filePath);
        setResponse(RouteCode.success());
    }

    /**
     * 获取 Apk 下载进度
     * <p>参数（网址/Key/路径，路径可选）</p>
     */
    private void getApkDlProgress() {
        String url = getString("url");
        String appKey = getString("appKey");
        String filePath = getString("filePath");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(appKey)) {
            setResponse(RouteCode.paramError());
            return;
        }
        // filePath is optional and picks the overload. With only url and appKey set, the
        // two-argument getApkDlProgress is called. Adding a non-empty filePath switches to the
        // three-argument form.
        if (TextUtils.isEmpty(filePath)) {
            respondWithString(PlatformSystem.getApkDlProgress(url, appKey));
        } else {
            respondWithString(PlatformSystem.getApkDlProgress(url, appKey, filePath));
        }
    }

    /**
     * 取消下载任务
     * <p>参数（文件）</p>
     */
    private void cancel() {
        String filePath = getString("filePath");
        if (TextUtils.isEmpty(filePath)) {
            setResponse(RouteCode.paramError());
            return;
        }
        // cancel is keyed by filePath alone, whereas cancelDownloadFile needs both filePath and
        // spKey.
        PlatformSystem.cancel(filePath);
        setResponse(RouteCode.success());
    }

    /**
     * 下载 Apk
     * <p>参数（网址/Key/类型/Boolean）</p>
     */
    private void dlApk() {
        String url = getString("url");
        String appKey = getString("appKey");
        String adType = getString("adType");
        // rightNow is never validated, so an absent flag passes whatever getBoolean yields for a
        // missing key.
        boolean rightNow = getBoolean("rightNow");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(adType)) {
            setResponse(RouteCode.paramError());
            return;
        }
        PlatformSystem.dlApk(url, appKey, adType, rightNow);
        setResponse(RouteCode.success());
    }

    /**
     * 下载文件
     * <p>参数（网址/文件/spKey/appKey/是否安装）</p>
     */
    private void downloadFile() {
        String url = getString("url");
        String filePath = getString("filePath");
        String spKey = getString("spKey");
        String appKey = getString("appKey");
        boolean isInstallation = getBoolean("isInstallation");
        // Only url, filePath and spKey are required. appKey and isInstallation pass through
        // unchecked, so an empty appKey still reaches downloadFile.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(spKey)) {
            setResponse(RouteCode.paramError());
            return;
        }
        PlatformSystem.downloadFile(url, filePath, spKey, appKey, isInstallation);
        setResponse(RouteCode.success());
    }

    /**
     * 获取下载进度
     * <p>参数（Key）</p>
     */
    private void getDownloadProcess() {
        String spKey = getString("spKey");
        if (TextUtils.isEmpty(spKey)) {
            setResponse(RouteCode.paramError());
            return;
        }
        // The lookup key is the same spKey parameter that downloadFile and cancelDownloadFile
        // take. The native string result is relayed unchanged by this handler.
        respondWithString(PlatformSystem.getDownloadProcess(spKey));
    }

    /**
     * 暂停下载
     * <p>参数（路径）</p>
     */
    private void pauseDownloadFile() {
        String filePath = getString("filePath");
        if (TextUtils.isEmpty(filePath)) {
            setResponse(RouteCode.paramError());
            return;
        }
        // pause is keyed by filePath alone. Success reflects only that the path was non-empty.
        PlatformSystem.pauseDownloadFile(filePath);
        setResponse(RouteCode.success());
    }

    /**
     * 取消下载
     * <p>参数（路径/Key）</p>
     */
    private void cancelDownloadFile() {
        String filePath = getString("filePath");
        String spKey = getString("spKey");
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(spKey)) {
            setResponse(RouteCode.paramError());
            return;
        }
        // Both the path and the spKey must be non-empty before the native cancel runs.
        PlatformSystem.cancelDownloadFile(filePath, spKey);
        setResponse(RouteCode.success());
    }
}
