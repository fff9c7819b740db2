package com.jalnoren.utils.downloadutils;

/**
 * 文件下载信息
 */
public class DownloadInfo {

    /** 下载中 */
    public static final int STATE_DOWNLOADING = 1;
    /** 下载失败 */
    public static final int STATE_FAILED = 4;
    /** 下载完成 */
    public static final int STATE_DONE = 5;
    /** 开始下载 */
    public static final int STATE_START = 7;

    public String url;
    /** 文件后缀，如".zip" */
    public String fileType;
    /** 保存的文件，不含后缀 */
    public String path;
    /**
     * One of the STATE_ constants. It is 0 when there is no download and no finished file.
     */
    public int state;
    /**
     * totalSize is the Content-Length, or -1 when the server does not send one.
     */
    public long curSize;
    public long totalSize;
    /** 失败时的http状态码，连接失败为-1 */
    public int errorCode;
    public String errorInfo;

    /** 已取消 */
    volatile boolean cancel;
}
