/*
 * Service that reads the type, url, appKey and appName extras, acts once, and then stops itself.
 */
package com.jalnoren.plugin.notification.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.jalnoren.managers.ApkDownloadManager;

/**
 * 点击推送通知：类型1下载推荐的应用，类型2用浏览器打开网址
 */
public class ClickService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or a type other than "1" or "2", does nothing.
        if (intent != null) {
            String type = intent.getStringExtra("type");
            String url = intent.getStringExtra("url");
            if ("1".equals(type)) {
                ApkDownloadManager.get().download(url, intent.getStringExtra("appKey"), "", intent.getStringExtra("appName"));
            } else if ("2".equals(type)) {
                Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Needed because the activity is started from a Service context, which has no task
                // of its own.
                view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(view);
            }
        }
        // stopSelf(startId) stops the service only if no later start is pending. START_NOT_STICKY
        // keeps the system from recreating it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
