package com.jalnoren.utils.downloadutils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import android.content.pm.PackageInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * 安装工具
 */
public class InstallUtil {

    private static InstallUtil instance;

    /** 已注册广播的Context，未初始化时为null */
    private Context inited;

    /** 等待安装完成的应用，key为包名 */
    private final Map<String, InstallInfo> installing = new HashMap<>();

    /** 当前打开安装界面的应用 */
    private InstallInfo curInstall;

    private InstallUtil() {
    }

    public static synchronized InstallUtil get() {
        if (instance == null) {
            instance = new InstallUtil();
        }
        return instance;
    }

    public void init() {
        // Registering again on the same App is skipped, so the receiver is never added twice.
        if (inited == App.get()) {
            return;
        }
        // The "package" data scheme is needed because package broadcasts carry a package: URI. A
        // filter without it matches none of them.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        App.get().registerReceiver(addedReceiver, filter);
        inited = App.get();
    }

    public void destory() {
        // 只注销当前Application上注册的接收器
        if (inited != App.get()) {
            inited = null;
            return;
        }
        inited.unregisterReceiver(addedReceiver);
        inited = null;
    }

    /**
     * 安装界面取消的统计
     */
    public void analytics4InstallCancel() {
        // 已装上的不算取消
        if (curInstall == null || ApkUtil.isInstalled(curInstall.getPackageName())) {
            return;
        }
        // 与安装完成同一事件，以操作区分
        AiolosAnalytics.get().recordEvent("9be9e6d3-cd91-431e-8891-3554cd7d0d7a",
                curInstall.getPackageName(), "取消安装");
        // curInstall is cleared only after recording, so a repeated call does not count the same
        // cancel twice.
        curInstall = null;
    }

    /**
     * 安装公共目录下的apk
     */
    public void installPublicDirApk(InstallInfo info) {
        // The apk file name is the package name plus ".apk".
        install(new File(C.Path.APK_PATH, info.getPackageName() + ".apk"), info);
    }

    /**
     * 安装私有目录下的apk
     */
    public void installPrivateDirApk(InstallInfo info) {
        install(new File(App.get().getFilesDir(), "apk/" + info.getPackageName() + ".apk"), info);
    }

    /**
     * 打开系统安装界面，返回码8420
     */
    private void install(File apk, InstallInfo info) {
        // A missing file is only logged. No listener is called and nothing is recorded.
        if (!apk.exists()) {
            LogUtil.e("apk不存在 " + apk.getAbsolutePath());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // With EXTRA_RETURN_RESULT, the installer returns its result to onActivityResult under
        // request code 8420.
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        Activity activity = App.get().mainActivity;
        // Without a main activity, nothing is started or recorded.
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(intent, 8420);
        // curInstall holds only the latest install. installing keeps one entry per package, and a
        // second install of the same package replaces the earlier info.
        curInstall = info;
        installing.put(info.getPackageName(), info);
        if (info.getInstallListener() != null) {
            info.getInstallListener().startInstall(info);
        }
    }

    /**
     * 应用安装完成的广播
     */
    private final BroadcastReceiver addedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The data URI is package:<name>, so the scheme-specific part is the package name.
            // Packages not in the map are ignored.
            InstallInfo info = installing.remove(intent.getData().getSchemeSpecificPart());
            if (info == null) {
                return;
            }
            // This is an identity check: curInstall is cleared only if it is this same info.
            if (info == curInstall) {
                curInstall = null;
            }
            if (info.getInstallListener() != null) {
                info.getInstallListener().installComplete(info);
            }
        }
    };

    /**
     * 安装指定路径的apk
     */
    public void installApk(String path, InstallInfo info) {
        install(new File(path), info);
    }

    /**
     * 已安装应用的包名
     */
    public List<String> getInstalledApps() {
        List<String> apps = new ArrayList<>();
        // Flag 0 asks for no extra details. Only the package names are used.
        for (PackageInfo info : App.get().getPackageManager().getInstalledPackages(0)) {
            apps.add(info.packageName);
        }
        return apps;
    }
}
