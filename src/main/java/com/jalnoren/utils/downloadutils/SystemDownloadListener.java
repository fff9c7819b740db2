/*
 * Receives a download's start, rejoin of a running download, and successful completion.
 */
package com.jalnoren.utils.downloadutils;

/**
 * 系统下载回调
 */
public interface SystemDownloadListener {

    void downloadComplete(SystemDownloadInfo info);

    void startDownload(SystemDownloadInfo info);

    void continueDownload(SystemDownloadInfo info);
}
