/*
 * Drives one promoted app from click to launch: it launches the app if it is installed, installs
 * an already downloaded package, or starts a download through ApkDownloadManager. Once the
 * download completes, its listener goes on to the install step. Each stage reports one analytics
 * event, with the bean's sk field as the event id and the key for that stage as the label.
 */
package com.jalnoren.utils;

import android.text.TextUtils;

import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.managers.ApkDownloadManager;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.downloadutils.InstallInfo;
import com.jalnoren.utils.downloadutils.InstallListener;
import com.jalnoren.utils.downloadutils.SystemDownloadInfo;
import com.jalnoren.utils.downloadutils.SystemDownloadListener;

/**
 * 打开推广应用：已安装则启动，已下载则安装，否则下载后安装；各环节以 sk 为事件id、对应 key 为标签统计
 */
public class ExtendMarketUtil {

    public static void openApp(final OpenAppBean bean) {
        // The click is counted before the checks below, so it is sent even when there is neither a
        // package nor a URL.
        sendEvent(bean, bean.clickKey);
        if (ApkUtil.isInstalled(bean.appKey)) {
            ApkUtil.launchApp(bean.appKey, false);
            return;
        }
        if (ApkUtil.isDownloaded(bean.appKey)) {
            install(bean);
            return;
        }
        if (TextUtils.isEmpty(bean.url)) {
            LogUtil.e("openApp: no url for " + bean.appKey);
            return;
        }
        // This path needs a non-empty URL; the listener sends the download-start event and, on
        // completion, the download-complete event and then the install.
        ApkDownloadManager.get().download(bean, new SystemDownloadListener() {
            @Override
            public void downloadComplete(SystemDownloadInfo info) {
                sendEvent(bean, bean.downloadCompleKey);
                install(bean);
            }

            @Override
            public void startDownload(SystemDownloadInfo info) {
                sendEvent(bean, bean.downloadKey);
            }

            @Override
            public void continueDownload(SystemDownloadInfo info) {
            }
        });
    }

    private static void install(final OpenAppBean bean) {
        // Installs the package from the public download directory and counts the install-start and
        // install-complete stages as events.
        ApkDownloadManager.get().installPublicApk(bean, new InstallListener() {
            @Override
            public void installComplete(InstallInfo info) {
                sendEvent(bean, bean.installCompleKey);
            }

            @Override
            public void startInstall(InstallInfo info) {
                sendEvent(bean, bean.installKey);
            }
        });
    }

    private static void sendEvent(OpenAppBean bean, String label) {
        // No event is sent when either the event id or the label is empty, so a stage with no key
        // is not reported.
        if (!TextUtils.isEmpty(bean.sk) && !TextUtils.isEmpty(label)) {
            UmengAnalytics.get().sendEvent(bean.sk, label);
        }
    }
}
