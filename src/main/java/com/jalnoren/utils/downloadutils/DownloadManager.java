package com.jalnoren.utils.downloadutils;

import com.jalnoren.app.C;
import com.jalnoren.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载，回调在下载线程
 */
public class DownloadManager {

    private static DownloadManager instance;

    /**
     * Cached pool: each download gets its own thread, so the number of parallel downloads has no
     * limit.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * 下载回调
     */
    public interface DownloadListener {
        void doDownload(DownloadInfo info);
    }

    private DownloadManager() {
    }

    public static synchronized DownloadManager get() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * 下载信息
     *
     * @param url       下载地址
     * @param fileType  文件后缀，为空时取地址中的后缀
     * @param fileName  文件名，为空时取地址中的文件名
     * @param localPath 保存目录，结尾有无"/"均可
     */
    public DownloadInfo getDownloadInfo(String url, String fileType, String fileName, String localPath) {
        // The name is the text after the last "/" with any query removed. For ".../pack.zip?v=2"
        // the type is ".zip" and the name is "pack".
        String name = url.substring(url.lastIndexOf("/") + 1);
        int query = name.indexOf("?");
        if (query >= 0) {
            name = name.substring(0, query);
        }
        // Without a dot, the type is empty and the whole name is kept.
        int dot = name.lastIndexOf(".");
        if (fileType == null) {
            fileType = dot >= 0 ? name.substring(dot) : "";
        }
        if (fileName == null) {
            fileName = dot >= 0 ? name.substring(0, dot) : name;
        }
        DownloadInfo info = new DownloadInfo();
        info.url = url;
        info.fileType = fileType;
        // path has no suffix. download appends fileType to it.
        info.path = new File(localPath, fileName).getPath();
        return info;
    }

    /**
     * 单个文件下载
     */
    public void singleDownload(final DownloadInfo info, final DownloadListener listener) {
        // The flag is reset so that an info cancelled earlier can be downloaded again.
        info.cancel = false;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(info, listener);
            }
        });
    }

    /**
     * 取消下载：下载线程在读下一块前停下并删掉未完成的文件；listener不为空时回调
     */
    public void cancel(DownloadInfo info, DownloadListener listener) {
        // This only sets the flag. The listener here runs on the calling thread. After a cancel,
        // the download thread reports nothing more.
        info.cancel = true;
        if (listener != null) {
            listener.doDownload(info);
        }
    }

    private void download(DownloadInfo info, DownloadListener listener) {
        File file = new File(info.path + info.fileType);
        // Data goes to a ".tmp" file that is renamed only on success, so the final file exists
        // only when it is complete.
        File temp = new File(info.path + info.fileType + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(info.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status other than 200, such as 206 or 304, is reported as a failure with that
            // code.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                fail(info, listener, code, conn.getResponseMessage());
                return;
            }
            info.totalSize = conn.getContentLength();
            info.curSize = 0;
            info.state = DownloadInfo.STATE_START;
            // listener must not be null. It is called on the download thread at start, after every
            // chunk, and at the end.
            listener.doDownload(info);
            temp.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buf = new byte[8192];
                int n;
                // The cancel flag is checked before each read. Cancelling therefore takes effect
                // after at most one 8 KB chunk or one read timeout.
                while (!info.cancel && (n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    info.curSize += n;
                    info.state = DownloadInfo.STATE_DOWNLOADING;
                    listener.doDownload(info);
                }
            } finally {
                // Both streams are closed before the temp file is deleted or renamed.
                out.close();
                in.close();
            }
            if (info.cancel) {
                temp.delete();
                return;
            }
            // The old file is deleted first because File.renameTo may not replace an existing
            // target.
            file.delete();
            if (!temp.renameTo(file)) {
                fail(info, listener, -1, "rename failed");
                return;
            }
            info.state = DownloadInfo.STATE_DONE;
            listener.doDownload(info);
        } catch (Exception e) {
            // Any exception is reported with code -1. The message text may be "null".
            LogUtil.e("download failed " + info.url + " " + e);
            temp.delete();
            fail(info, listener, -1, String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void fail(DownloadInfo info, DownloadListener listener, int code, String msg) {
        info.state = DownloadInfo.STATE_FAILED;
        info.errorCode = code;
        info.errorInfo = msg;
        listener.doDownload(info);
    }

    /**
     * 在线程池中下载jar（插件库）
     */
    public void dlJarWithPool(DownloadInfo info, DownloadListener listener) {
        singleDownload(info, listener);
    }

    /** 在线视频的下载信息，按文件名 */
    private final Map<String, DownloadInfo> mvInfos = new HashMap<>();

    /**
     * 在线视频的下载信息：按文件名取，没有时新建（文件已在时为完成状态）；url不为空时记下
     */
    public synchronized DownloadInfo getIqyMvInfo(String url, String fileName) {
        // Infos are cached per file name, so every caller shares the state of a running download.
        // A null name is never cached.
        DownloadInfo info = mvInfos.get(fileName);
        if (info == null) {
            info = new DownloadInfo();
            info.fileType = ".mp4";
            // The video is saved as "<fileName>.mp4" in the "mv" folder under C.Path.SELF_PATH.
            info.path = C.Path.SELF_PATH + "/mv/" + fileName;
            if (fileName != null) {
                mvInfos.put(fileName, info);
            }
        }
        if (url != null) {
            info.url = url;
        }
        // Unless a download is starting or running, the state is refreshed from disk: STATE_DONE
        // if the file exists, otherwise 0. This also clears STATE_FAILED.
        if (info.state != DownloadInfo.STATE_DOWNLOADING && info.state != DownloadInfo.STATE_START) {
            info.state = new File(info.path + info.fileType).exists() ? DownloadInfo.STATE_DONE : 0;
        }
        return info;
    }

    /**
     * 下载在线视频：没有地址、已完成或下载中时不处理
     */
    public synchronized void downloadVideo(DownloadInfo info) {
        // This is synchronized with getIqyMvInfo, so two callers cannot both pass this check for
        // the same info.
        if (info.url == null || info.state == DownloadInfo.STATE_DONE
                || info.state == DownloadInfo.STATE_DOWNLOADING || info.state == DownloadInfo.STATE_START) {
            return;
        }
        // The state is set before queueing, so repeated calls are rejected before the thread even
        // starts.
        info.state = DownloadInfo.STATE_START;
        // The listener does nothing. Progress and result are seen only through the fields of the
        // shared info.
        singleDownload(info, new DownloadListener() {
            @Override
            public void doDownload(DownloadInfo info) {
            }
        });
    }
}
