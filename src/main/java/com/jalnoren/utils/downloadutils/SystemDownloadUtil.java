/*
 * Downloads APK files through Android's DownloadManager and reports start, rejoin and successful
 * completion to each request's listener. One shared instance keeps a map from system download id
 * to request: download adds entries and the completion receiver removes them. Completion is
 * reported only after init has registered that receiver on the current App; destory undoes it.
 * Requests are matched by key, which also names the saved file.
 */
package com.jalnoren.utils.downloadutils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.utils.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 系统下载
 */
public class SystemDownloadUtil {

    private static SystemDownloadUtil instance;

    /** 已注册广播的Context，未初始化时为null */
    private Context inited;

    /** 下载中的任务，key为系统下载id */
    private final Map<Long, SystemDownloadInfo> downloading = new HashMap<>();

    private SystemDownloadUtil() {
    }

    public static synchronized SystemDownloadUtil get() {
        if (instance == null) {
            instance = new SystemDownloadUtil();
        }
        return instance;
    }

    /**
     * Comparing with App.get() means repeated calls register the receiver only once per
     * application instance.
     */
    public void init() {
        if (inited == App.get()) {
            return;
        }
        App.get().registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        inited = App.get();
    }

    /**
     * When the receiver was never registered, or was registered on another context, this only
     * forgets it; unregisterReceiver on a context it was not registered with would throw.
     */
    public void destory() {
        // 只注销当前Application上注册的接收器
        if (inited != App.get()) {
            inited = null;
            return;
        }
        inited.unregisterReceiver(completeReceiver);
        inited = null;
    }

    /**
     * 下载apk到公共目录，文件名为包名
     */
    public void download(SystemDownloadInfo info) {
        DownloadManager manager = (DownloadManager) App.get().getSystemService(Context.DOWNLOAD_SERVICE);
        // 同一个应用已在下载中则继续该下载
        for (Map.Entry<Long, SystemDownloadInfo> entry : downloading.entrySet()) {
            if (entry.getValue().getKey().equals(info.getKey()) && isRunning(manager, entry.getKey())) {
                info.downloadId = entry.getKey();
                downloading.put(entry.getKey(), info);
                LogUtil.e("继续下载 " + info.getKey());
                if (info.getListener() != null) {
                    info.getListener().continueDownload(info);
                }
                return;
            }
        }
        // For example, key com.a.g saves to APK_PATH/com.a.g.apk; mkdirs creates the folder before
        // the manager writes into it.
        File apk = new File(C.Path.APK_PATH, info.getKey() + ".apk");
        apk.getParentFile().mkdirs();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.getUrl()));
        request.setTitle(info.getAppName());
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationUri(Uri.fromFile(apk));
        // The id from enqueue becomes the map key, the same id the completion broadcast carries.
        info.downloadId = manager.enqueue(request);
        downloading.put(info.downloadId, info);
        if (info.getListener() != null) {
            info.getListener().startDownload(info);
        }
    }

    /**
     * A paused download counts as running, so download rejoins it instead of starting a second
     * one.
     */
    private boolean isRunning(DownloadManager manager, long id) {
        int status = getStatus(manager, id);
        return status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
                || status == DownloadManager.STATUS_PAUSED;
    }

    /**
     * Returns -1 when the query gives no cursor or no row for the id; the finally block closes the
     * cursor on every path, including the early return.
     */
    private int getStatus(DownloadManager manager, long id) {
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 系统下载完成的广播
     */
    private final BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Removing the entry before checking the status drops it whatever the outcome, so the
            // next download with that key starts afresh. Ids not in the map, including the -1
            // default, are ignored.
            SystemDownloadInfo info = downloading.remove(id);
            if (info == null) {
                return;
            }
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // A failed download is only logged; the listener gets no call.
            if (getStatus(manager, id) != DownloadManager.STATUS_SUCCESSFUL) {
                LogUtil.e("下载失败 " + info.getKey());
                return;
            }
            if (info.getListener() != null) {
                info.getListener().downloadComplete(info);
            }
        }
    };
}
