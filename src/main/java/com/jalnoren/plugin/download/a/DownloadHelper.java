/*
 * Starts a resource or APK download through DownloadManager, unzips a downloaded resource archive,
 * and cancels the current download. Progress and unzip status are stored as strings in SpUtil
 * under "progress" and "unzip_Status". The last started download is kept in the static
 * downloadInfo, which is what cancelDownload acts on, so each new download replaces the one that
 * can be cancelled.
 */
package com.jalnoren.plugin.download.a;

import com.jalnoren.app.C;
import com.jalnoren.utils.SDCardUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.ZipUtil;
import com.jalnoren.utils.downloadutils.DownloadInfo;
import com.jalnoren.utils.downloadutils.DownloadManager;

import java.io.File;

/**
 * 下载资源工具类
 */
public class DownloadHelper {

    /**当前下载的信息对象**/
    public static DownloadInfo downloadInfo;

    /**
     * 下载
     *
     * @param url      下载地址
     * @param savePath 保存地址
     * @param fileType 文件类型
     */
    public static void download(String url, String savePath,String fileType) {
        // Non-APK downloads always use the name "resource" in savePath, which is the name
        // unzipResource looks for.
        String fileName = "resource";
        String localPath = savePath;

        if(".apk".equals(fileType)) {
            // The APK name is the last path segment without its extension, e.g. "/x/game.apk"
            // gives "game", and the file is saved under the fixed APK directory instead of
            // savePath.
            fileName = savePath.substring(savePath.lastIndexOf("/") + 1, savePath.lastIndexOf("."));
            localPath = C.Path.WONDERLAND_APK_PATH + "/";
        }
        // Stored statically so that cancelDownload can reach it later.
        downloadInfo = DownloadManager.get().getDownloadInfo(url,fileType,fileName,localPath);
        // 开始下载
        DownloadManager.get().singleDownload(downloadInfo, new DownloadManager.DownloadListener() {
            @Override
            public void doDownload(DownloadInfo downloadInfo) {
                // Downloading writes a percentage, e.g. 512 of 2048 bytes gives 25; a totalSize of
                // 0 here would throw on division. Failed writes -1 and done writes 100.
                if(downloadInfo.state == DownloadInfo.STATE_DOWNLOADING) {
                    long precent = downloadInfo.curSize * 100L / downloadInfo.totalSize;
                    SpUtil.putString("progress", String.valueOf(precent));
                } else if(downloadInfo.state == DownloadInfo.STATE_FAILED) { //下载失败
                    SpUtil.putString("progress", "-1");
                } else if(downloadInfo.state == DownloadInfo.STATE_DONE) {
                    SpUtil.putString("progress", "100");
                }
            }
        });
    }

    /**
     * 解压资源
     */
    public static void unzipResource(String localPath){
        // For "/sd/x", this extracts "/sd/x/resource.zip" into "/sd/x/resource".
        localPath = localPath + "/resource";
        File zipFile = new File(localPath + ".zip");
        try {
            unzip(zipFile, localPath);
        } catch (Exception e) {
            e.printStackTrace();
            SpUtil.putString("unzip_Status", "-1");
        }

    }

    /**
     * 解压方法
     */
    private static void unzip(File zipFile, String localPath) throws Exception {
        // unzip_Status is 1 only after extraction and deletion both finish; unzipResource writes -1
        // if either throws.
        SpUtil.putString("unzip_Status","0");
        ZipUtil.unzip(zipFile, localPath);

        //删除zip文件
        SDCardUtil.deleteFile4SDCard(zipFile.getAbsolutePath());
        SpUtil.putString("unzip_Status","1");
    }

    /**
     * 取消下载
     */
    public static void cancelDownload() {
        // Does nothing if no download has been started.
        if(downloadInfo != null) {
            DownloadManager.get().cancel(downloadInfo, null);
        }
    }
}
