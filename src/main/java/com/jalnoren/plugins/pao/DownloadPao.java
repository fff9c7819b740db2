/*
 * Starts downloads through DownloadHelper, and cancels the download DownloadHelper is tracking
 * when its target matches a given path.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugin.download.a.DownloadHelper;
import com.jalnoren.utils.downloadutils.DownloadInfo;

import java.io.File;

/**
 * 下载插件桥接
 */
public class DownloadPao {

    /**
     * 下载资源，进度写在 SpUtil 的 "progress" 中
     */
    public static void downloadFromServer(String url, String savePath, String suffixName) {
        DownloadHelper.download(url, savePath, suffixName);
    }

    /**
     * 取消下载到 filePath 的资源（当前的资源下载）
     */
    public static void cancel(String filePath) {
        DownloadInfo info = DownloadHelper.downloadInfo;
        // Only the download recorded in DownloadHelper.downloadInfo can be cancelled. Its target
        // is path plus fileType, compared as File objects. For example, path "/a/b" with fileType
        // ".zip" matches "/a/b.zip"; any other path leaves it running.
        if (info != null && new File(info.path + info.fileType).equals(new File(filePath))) {
            DownloadHelper.cancelDownload();
        }
    }
}
