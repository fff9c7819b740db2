package com.jalnoren.plugins.pao;

import com.jalnoren.plugin.download.a.DownloadHelper;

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
}
