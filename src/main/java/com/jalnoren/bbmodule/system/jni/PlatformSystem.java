/*
 * Static facade through which the game engine reaches platform, device, file, download, camera,
 * audio and install features. Many methods only forward to the *Pao bridges or utility singletons;
 * the rest call Android APIs with App.get() as context, so App.onCreate must have run first.
 * Tracked downloads live in DOWNLOADS, keyed by the normalized target path, which startDownload,
 * stopDownload and the progress queries share. Camera, recorder and playback state sit in static
 * fields that change only inside synchronized methods. Toasts are posted to the UI thread, and
 * every intent launch goes through the private startActivity helper.
 */
package com.jalnoren.bbmodule.system.jni;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.PlaybackParams;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.managers.ApkDownloadManager;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.plugins.pao.BoxPao;
import com.jalnoren.plugins.pao.DownloadPao;
import com.jalnoren.plugins.pao.ParentCenterPao;
import com.jalnoren.plugins.pao.RestPao;
import com.jalnoren.plugins.pao.SharePao;
import com.jalnoren.plugins.pao.ShutdownPao;
import com.jalnoren.plugins.pao.VerifyPao;
import com.jalnoren.plugins.pao.VideoOlPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.MarketUtil;
import com.jalnoren.utils.MediaPlayerUtil;
import com.jalnoren.utils.PermissionUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.ZipUtil;
import com.jalnoren.utils.downloadutils.DownloadInfo;
import com.jalnoren.utils.downloadutils.DownloadManager;
import com.jalnoren.utils.downloadutils.InstallInfo;
import com.jalnoren.utils.downloadutils.InstallUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * description：路由 Handler 调用的平台功能，插件功能经 *Pao 桥接
 */
public class PlatformSystem {

    // ---------------- 平台 ----------------

    public static boolean isOpenLocalBox() {
        return BoxPao.isOpenLocalBox();
    }

    public static void openLocalBox() {
        BoxPao.openLocalBox();
    }

    /**
     * 用浏览器打开网址，网址为空时不打开
     */
    public static void openWebNavigator(String url, int type) {
        // TextUtils.isEmpty treats null and "" alike, so neither reaches openBrowser.
        if (!TextUtils.isEmpty(url)) {
            openBrowser(url);
        }
    }

    public static void showRest() {
        RestPao.showRest();
    }

    public static void showVerify(int kind, String place) {
        VerifyPao.showVerify(kind, place);
    }

    public static void showParentCenter() {
        ParentCenterPao.showParentCenter();
    }

    public static String getAge4Umeng() {
        return ParentCenterPao.getAge4Umeng();
    }

    /**
     * 应用适龄，来自 meta-data APP_AGE
     */
    public static String getAppAge() {
        // Bundle.getInt gives 0 when APP_AGE is missing, so the result is then "0".
        return "" + App.get().METADATA.getInt("APP_AGE");
    }

    /**
     * 语言组：简体中文 zh，繁体中文 zht，其他为语言代码
     */
    public static String getLangGroup() {
        Locale locale = Locale.getDefault();
        // Chinese is split by script or region: zh_TW, zh_HK, zh_MO or a Hant script gives "zht",
        // zh_CN gives "zh", and en_US falls through to "en".
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            boolean hant = "Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
            return hant ? "zht" : "zh";
        }
        return locale.getLanguage();
    }

    public static void requestAdList(String type) {
        AdManagerPao.requestAdList(type);
    }

    public static String getADData(String type) {
        return BBAdSystemPao.getADData(type);
    }

    public static void handleLocalData(String type) {
        BBAdSystemPao.handleLocalData(type);
    }

    public static String getDefaultData(String kind) {
        return BBAdSystemPao.getDefaultData(kind);
    }

    public static boolean showBanner() {
        return AdManagerPao.showBanner();
    }

    public static void removeBanner() {
        AdManagerPao.removeBanner();
    }

    public static void showVideo(String category) {
        VideoOlPao.showVideo(category);
    }

    // ---------------- 系统 ----------------

    public static void showExitGameDialog() {
        ShutdownPao.showExitGameDialog();
    }

    /**
     * 是否为可调试包
     */
    public static boolean getDebug() {
        // Reads the flag on every call rather than using App.debug.
        return (App.get().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * 设备信息 JSON：品牌、型号、系统版本、SDK 版本
     */
    public static String getDeviceInfo() {
        try {
            // JSONObject.put declares JSONException, so any failure while building the object
            // returns an empty string.
            JSONObject json = new JSONObject();
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("release", Build.VERSION.RELEASE);
            json.put("sdk", Build.VERSION.SDK_INT);
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName() {
        try {
            // Returns an empty string if the package lookup fails.
            return App.get().getPackageManager().getPackageInfo(App.get().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPackageName() {
        return App.get().getPackageName();
    }

    public static String getLocalMacAddress() {
        WifiManager wifi = (WifiManager) App.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Returns an empty string when the Wi-Fi service or its connection info is unavailable, or
        // when no address is reported.
        if (wifi == null || wifi.getConnectionInfo() == null) {
            return "";
        }
        String mac = wifi.getConnectionInfo().getMacAddress();
        return mac == null ? "" : mac;
    }

    /**
     * 大屏（large 及以上）视为平板
     */
    public static boolean isTablet() {
        // Masks out the size bits of screenLayout, so large and xlarge screens both count as
        // tablets.
        return (App.get().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 运营商名称
     */
    public static String getCarrier() {
        TelephonyManager tm = (TelephonyManager) App.get().getSystemService(Context.TELEPHONY_SERVICE);
        // An empty string covers both a missing telephony service and a null operator name.
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(App.get().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes an empty string.
        return id == null ? "" : id;
    }

    /**
     * 旧设备id：电话设备号（IMEI），无权限或读不到时为空串
     */
    public static String getDeviceId() {
        // Any exception, such as a missing phone-state permission, is turned into an empty string.
        try {
            TelephonyManager tm = (TelephonyManager) App.get().getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * SD 卡总大小（字节）
     */
    public static String getSDTotalSize() {
        StatFs stat = new StatFs(C.Path.SD_PATH);
        // Uses long arithmetic: for example, 1,000,000 blocks of 4096 bytes give "4096000000".
        return "" + stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    /**
     * SD 卡可用大小（字节）
     */
    public static String getSDAvailableSize() {
        StatFs stat = new StatFs(C.Path.SD_PATH);
        // Counts only the blocks available to the app, multiplied by the block size.
        return "" + stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static String getSDCardPath() {
        return C.Path.SD_PATH;
    }

    public static void setKeyChain(String key, String value) {
        KeyChainUtil.get().setKeyChain(key, value);
    }

    public static String getKeyChain(String key) {
        return KeyChainUtil.get().getKeyChain(key);
    }

    public static void deleteKeyChain(String key) {
        KeyChainUtil.get().deleteKeyChain(key);
    }

    /**
     * 设备唯一标识：首次生成后存在 KeyChain 中
     */
    public static synchronized String getGUID() {
        // The method is synchronized, so two first calls cannot each create and store a different
        // UUID. A null or empty stored value is replaced by a new one.
        String guid = KeyChainUtil.get().getKeyChain("GUID");
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            KeyChainUtil.get().setKeyChain("GUID", guid);
        }
        return guid;
    }

    // ---------------- 其他 ----------------

    /**
     * 加入 QQ 群，群 key 来自 meta-data QQ_GROUP_KEY，没有时不处理
     */
    public static void joinQQGroup() {
        // getString returns null for a missing key, and the isEmpty check below then stops the
        // method.
        String key = App.get().METADATA.getString("QQ_GROUP_KEY");
        if (TextUtils.isEmpty(key)) {
            return;
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key)));
    }

    /**
     * PNG 是否完整：文件头为 PNG 签名，且以 IEND 块结尾
     */
    public static boolean isCompletePng(String filePath) {
        File file = new File(filePath);
        // Rejects directories, missing files and anything under 20 bytes before reading.
        if (!file.isFile() || file.length() < 20) {
            return false;
        }
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            try {
                byte[] head = new byte[8];
                raf.readFully(head);
                byte[] tail = new byte[4];
                // In a PNG the final chunk ends with 4 bytes of type followed by 4 bytes of CRC,
                // so the type starts 8 bytes from the end. For a 1000-byte file, bytes 992 to 995
                // must read IEND.
                raf.seek(file.length() - 8);
                raf.readFully(tail);
                return Arrays.equals(head, new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'})
                        && "IEND".equals(new String(tail, "US-ASCII"));
            } finally {
                raf.close();
            }
        } catch (Exception e) {
            // Any read failure, including a file that shrinks between the checks, is reported as
            // an incomplete file.
            return false;
        }
    }

    /**
     * 复制图片到系统相册目录并通知媒体库
     */
    public static void saveImageToAlbum(String filePath) {
        File src = new File(filePath);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The copy keeps the source file name and replaces any file of that name already in
        // Pictures.
        File dst = new File(dir, src.getName());
        try {
            dir.mkdirs();
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[8192];
                int len;
                // read returns -1 at end of stream, which ends the loop.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                in.close();
                out.close();
            }
            // Sent only after a complete copy so the media scanner indexes the new file; failures
            // are logged and not reported to the caller.
            App.get().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dst)));
        } catch (Exception e) {
            LogUtil.e("saveImageToAlbum: " + e);
        }
    }

    public static void openAlbum() {
        // Launched through the shared helper, which does not request a result.
        startActivity(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    public static boolean isCurrentHaveSDCardPermission() {
        return PermissionUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 游戏日志写入 logcat
     */
    public static void addGameLog(String msg, String tag, int type) {
        // For example, tag "ui", type 2 and message "x" log "GameLog[ui/2] x".
        LogUtil.t("GameLog[" + tag + "/" + type + "] " + msg);
    }

    /**
     * 到应用市场给应用评分
     */
    public static void giveMePraise(String appKey) {
        // If no market app is installed, the helper logs the ActivityNotFoundException instead of
        // throwing.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appKey)));
    }

    public static void shareOne(int platform, String title, String text, String imagePath, String url, int x, int y) {
        SharePao.shareOne(platform, title, text, imagePath, url, x, y);
    }

    public static void playBoxMovie(String filePath) {
        BoxPao.playBoxMovie(filePath);
    }

    public static void showToast(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(String text) {
        toast(text, Toast.LENGTH_LONG);
    }

    public static void openBrowser(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void toast(final String text, final int duration) {
        // 引擎在自己的线程调用，Toast 放到 UI 线程
        UIUtil.postTask(new Runnable() {
            @Override
            public void run() {
                // text and duration are captured as final values so the task can read them later
                // on the UI thread.
                Toast.makeText(App.get(), text, duration).show();
            }
        });
    }

    /**
     * 从当前 Activity 打开，没有时从 Application 以新任务打开；没有能处理的应用时不处理
     */
    private static void startActivity(Intent intent) {
        // curActivity is set by BaseActivity.onResume and cleared when that activity is destroyed.
        Activity activity = App.get().curActivity;
        try {
            if (activity != null) {
                activity.startActivity(intent);
            } else {
                // Starting from the Application context requires FLAG_ACTIVITY_NEW_TASK, because
                // there is no calling activity's task to join.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.get().startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            LogUtil.e("no activity for " + intent);
        }
    }

    // ---------------- 文件 ----------------

    /**
     * 解压 zip，失败（如文件不存在）为 false
     */
    public static boolean unzip(String filePath, String desPath) {
        try {
            // Any exception from ZipUtil is logged and reported as false.
            ZipUtil.unzip(new File(filePath), desPath);
            return true;
        } catch (Exception e) {
            LogUtil.e("unzip " + filePath + ": " + e);
            return false;
        }
    }

    /**
     * 复制 assets 中的文件到 dir/fileName
     */
    public static void copyAssets(String filePath, String dir, String fileName) {
        try {
            // The asset is opened first, so a missing asset creates no destination file.
            InputStream in = App.get().getAssets().open(filePath);
            File dst = new File(dir, fileName);
            // Creates the destination's parent folders so the output stream can be opened.
            dst.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (Exception e) {
            LogUtil.e("copyAssets " + filePath + ": " + e);
        }
    }

    /**
     * SD 卡中是否存在文件，相对路径从 SD 卡根目录算起
     */
    public static boolean isExistInSDCard(String filePath) {
        // sdFile keeps absolute paths as given and resolves relative ones under the SD root.
        return sdFile(filePath).exists();
    }

    /**
     * files 目录中是否存在文件
     */
    public static boolean checkFileInFilesDir(String filePath) {
        // The path is resolved against the app's files directory.
        return new File(App.get().getFilesDir(), filePath).exists();
    }

    public static boolean existsAssets(String filePath) {
        try {
            // Opening and closing the stream is the check; any failure means the asset is absent.
            App.get().getAssets().open(filePath).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * assets 目录下的文件名，JSON 数组
     */
    public static String filepathes(String dirPath) {
        try {
            String[] names = App.get().getAssets().list(dirPath);
            // For example, two assets give ["a.png","b.png"]. A null listing becomes an empty
            // array, and errors give "[]".
            return new JSONArray(Arrays.asList(names == null ? new String[0] : names)).toString();
        } catch (Exception e) {
            return "[]";
        }
    }

    public static void removeDirectory(String dirPath) {
        // Removes the directory's contents first, then the directory itself.
        deleteAll(new File(dirPath));
    }

    public static boolean removeFile(String filePath) {
        return BBFileUtil.deleteFile(filePath);
    }

    /**
     * 删除 SD 卡上的文件夹，相对路径从 SD 卡根目录算起
     */
    public static void deleteDir4SDCard(String dirPath) {
        deleteAll(sdFile(dirPath));
    }

    public static void removeDirectoryThread(final String dirPath) {
        // Each call starts a new thread and returns at once, without signalling when deletion
        // finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                removeDirectory(dirPath);
            }
        }).start();
    }

    /**
     * 下载资源，见 DownloadPao
     */
    public static void download(String url, String savePath, String suffixName) {
        // These downloads are not kept in DOWNLOADS; cancel also forwards to DownloadPao so it can
        // stop them.
        DownloadPao.downloadFromServer(url, savePath, suffixName);
    }

    /**
     * 下载 apk 到公共目录（文件名为包名），rightNow 为 true 时下载完立即安装
     */
    public static void dlApk(String url, final String appKey, final String adType, final boolean rightNow) {
        // The target is APK_PATH + appKey + ".apk", the same path the progress query and
        // installPublicApk use.
        startDownload(url, new File(C.Path.APK_PATH, appKey + ".apk").getPath(), new DownloadManager.DownloadListener() {
            @Override
            public void doDownload(DownloadInfo info) {
                // The listener sees every update, but only a finished download with rightNow set
                // triggers an install, posted to the UI thread.
                if (info.state == DownloadInfo.STATE_DONE && rightNow) {
                    UIUtil.postTask(new Runnable() {
                        @Override
                        public void run() {
                            ApkDownloadManager.get().installPublicApk(appKey, adType);
                        }
                    });
                }
            }
        });
    }

    /**
     * apk 下载进度（0-100），失败为-1；apk 在公共目录
     */
    public static String getApkDlProgress(String url, String appKey) {
        return getApkDlProgress(url, appKey, C.Path.APK_PATH);
    }

    /**
     * apk 下载进度（0-100），失败为-1；path 为 apk 所在目录，为空时是公共目录
     */
    public static String getApkDlProgress(String url, String appKey, String path) {
        // An empty path selects the public APK directory. File.getPath yields the same key that
        // startDownload stores.
        File apk = new File(TextUtils.isEmpty(path) ? C.Path.APK_PATH : path, appKey + ".apk");
        DownloadInfo info;
        synchronized (DOWNLOADS) {
            info = DOWNLOADS.get(apk.getPath());
        }
        // Entries stay in DOWNLOADS after they finish or fail until stopDownload removes them, so
        // their final state is still reported here.
        if (info != null) {
            return progress(info);
        }
        // Without a tracked entry, an existing file counts as complete and a missing one as not
        // started.
        return apk.isFile() ? "100" : "0";
    }

    /**
     * 取消下载到 filePath 的任务，包括 download 的资源下载
     */
    public static void cancel(String filePath) {
        // Stops both kinds of download: the tracked one for this path and any resource download
        // from download().
        stopDownload(filePath);
        DownloadPao.cancel(filePath);
    }

    /**
     * 下载文件，进度写在 SpUtil 的 spKey 中；isInstallation 为 true 时下载完安装
     */
    public static void downloadFile(String url, final String filePath, final String spKey, final String appKey, final boolean isInstallation) {
        startDownload(url, filePath, new DownloadManager.DownloadListener() {
            @Override
            public void doDownload(DownloadInfo info) {
                // Progress is saved on every update; for example, 512 of 1024 bytes stores "50".
                SpUtil.putString(spKey, progress(info));
                if (info.state == DownloadInfo.STATE_DONE && isInstallation) {
                    UIUtil.postTask(new Runnable() {
                        @Override
                        public void run() {
                            InstallUtil.get().installApk(filePath, new InstallInfo(appKey));
                        }
                    });
                }
            }
        });
    }

    public static String getDownloadProcess(String spKey) {
        // "0" is returned when nothing has been saved under spKey.
        return SpUtil.getString(spKey, "0");
    }

    /**
     * 暂停：停止下载，保留已记录的进度，再次 downloadFile 时重新下载
     */
    public static void pauseDownloadFile(String filePath) {
        // The tracked entry is dropped and the task cancelled; the progress saved under spKey is
        // left as it was.
        stopDownload(filePath);
    }

    public static void cancelDownloadFile(String filePath, String spKey) {
        stopDownload(filePath);
        // Resets the saved progress so getDownloadProcess reports "0".
        SpUtil.putString(spKey, "0");
    }

    /** 下载中和已结束的下载，key 为保存的文件路径 */
    private static final Map<String, DownloadInfo> DOWNLOADS = new HashMap<>();

    /**
     * 下载到 path；同一文件正在下载时不重复下载。取消后的回调不再转给 listener
     */
    private static void startDownload(String url, String path, final DownloadManager.DownloadListener listener) {
        // File.getPath normalizes the path, so "a//b.apk" and "a/b.apk" share one entry.
        final String key = new File(path).getPath();
        final DownloadInfo info;
        synchronized (DOWNLOADS) {
            DownloadInfo old = DOWNLOADS.get(key);
            // A running download for the same path makes a second request return early, and that
            // second listener is never called. Finished or failed entries are replaced by a fresh
            // DownloadInfo.
            if (old != null && old.state != DownloadInfo.STATE_DONE && old.state != DownloadInfo.STATE_FAILED) {
                return;
            }
            File file = new File(key);
            info = DownloadManager.get().getDownloadInfo(url, "", file.getName(), file.getParent());
            DOWNLOADS.put(key, info);
        }
        // Started outside the lock so the download manager never runs while DOWNLOADS is held.
        DownloadManager.get().singleDownload(info, new DownloadManager.DownloadListener() {
            @Override
            public void doDownload(DownloadInfo downloadInfo) {
                synchronized (DOWNLOADS) {
                    // Drops callbacks once this info is no longer in the map, whether stopDownload
                    // removed it or a newer start replaced it. The listener is called outside the
                    // lock.
                    if (DOWNLOADS.get(key) != info) {
                        return;
                    }
                }
                listener.doDownload(downloadInfo);
            }
        });
    }

    private static void stopDownload(String path) {
        DownloadInfo info;
        synchronized (DOWNLOADS) {
            // Removed under the lock and cancelled outside it, so later callbacks for this info
            // are dropped by the identity check in startDownload.
            info = DOWNLOADS.remove(new File(path).getPath());
        }
        if (info != null) {
            DownloadManager.get().cancel(info, null);
        }
    }

    private static String progress(DownloadInfo info) {
        if (info.state == DownloadInfo.STATE_DONE) {
            return "100";
        }
        if (info.state == DownloadInfo.STATE_FAILED) {
            return "-1";
        }
        // 100 只在文件完成后给出
        return info.totalSize > 0 ? "" + Math.min(99, info.curSize * 100 / info.totalSize) : "0";
    }

    private static File sdFile(String path) {
        // For example, "games/a.zip" becomes SD_PATH/games/a.zip, while "/data/x" is used as
        // given.
        return path.startsWith("/") ? new File(path) : new File(C.Path.SD_PATH, path);
    }

    private static void deleteAll(File file) {
        // listFiles is null for plain files and missing paths, so those are simply deleted.
        // Children are deleted before their parent because a non-empty directory cannot be
        // deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    // ---------------- 媒体 ----------------

    /** 摄像头位置：后置 */
    private static final int CAMERA_BACK = 1;
    /** 摄像头位置：前置 */
    private static final int CAMERA_FRONT = 2;

    /**
     * The single open camera, or null while closed; openCamera refuses to open a second one.
     */
    private static Camera camera;

    /** 当前摄像头位置，未打开为0 */
    private static int cameraPosition;

    public static boolean hasCamera() {
        // True when the device reports at least one camera.
        return Camera.getNumberOfCameras() > 0;
    }

    /**
     * 前后摄像头都有才可切换
     */
    public static boolean canSwitchCamera() {
        // Needs a back-facing and a front-facing camera to both be present.
        return cameraId(CAMERA_BACK) >= 0 && cameraId(CAMERA_FRONT) >= 0;
    }

    /**
     * 切换到指定位置的摄像头，0 为切换到另一个
     */
    public static synchronized void switchCamera(int position) {
        // 0 toggles the camera: from front it goes to back, and from back or from closed (0) it
        // goes to front.
        if (position == 0) {
            position = cameraPosition == CAMERA_FRONT ? CAMERA_BACK : CAMERA_FRONT;
        }
        closeCamera();
        // Passing 0 for width and height leaves the preview size at the camera's default.
        openCamera(position, 0, 0);
    }

    public static int getCamarePosition() {
        return cameraPosition;
    }

    public static boolean isCameraOpen() {
        return camera != null;
    }

    /**
     * 打开摄像头并开始预览，宽高大于0时设为预览尺寸
     */
    public static synchronized void openCamera(int position, int width, int height) {
        int id = cameraId(position);
        // Does nothing when no camera matches the position or one is already open, so switching
        // must close the camera first, as switchCamera does.
        if (id < 0 || camera != null) {
            return;
        }
        try {
            camera = Camera.open(id);
            if (width > 0 && height > 0) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setPreviewSize(width, height);
                camera.setParameters(parameters);
            }
            camera.startPreview();
            // Set only after the preview has started, so a failed open leaves the position at 0.
            cameraPosition = position;
        } catch (RuntimeException e) {
            LogUtil.e("openCamera: " + e);
            // Releases a camera that opened but then failed, for example on an unsupported preview
            // size, and resets the position.
            closeCamera();
        }
    }

    public static synchronized void closeCamera() {
        // Stops the preview before releasing. The position is reset even when no camera was open.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        cameraPosition = 0;
    }

    /**
     * 拍照存为 JPEG，路径为空时存到 files 目录的 photograph.jpg；宽高大于0时设为照片尺寸
     */
    public static synchronized void photograph(int width, int height, String path) {
        // Does nothing without an open camera.
        if (camera == null) {
            return;
        }
        final File file = TextUtils.isEmpty(path) ? new File(App.get().getFilesDir(), "photograph.jpg") : new File(path);
        if (width > 0 && height > 0) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPictureSize(width, height);
            camera.setParameters(parameters);
        }
        // Only the third callback, the JPEG one, is supplied, so data holds the encoded picture.
        // It is written after the call returns, when the camera delivers it.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                if (data != null) {
                    try {
                        file.getParentFile().mkdirs();
                        OutputStream out = new FileOutputStream(file);
                        try {
                            out.write(data);
                        } finally {
                            out.close();
                        }
                    } catch (Exception e) {
                        LogUtil.e("photograph: " + e);
                    }
                }
                // 拍照后预览停止，重新开始
                cam.startPreview();
            }
        });
    }

    private static int cameraId(int position) {
        // Any position other than front, including 0, searches for a back-facing camera. The first
        // matching index is returned, or -1; for example, with back at 0 and front at 1, position
        // 2 gives 1.
        int facing = position == CAMERA_FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    public static void vibrate() {
        Vibrator vibrator = (Vibrator) App.get().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // A fixed 300 ms vibration; nothing happens if the service is unavailable.
            vibrator.vibrate(300);
        }
    }

    public static int playSound(String soundName, boolean isLoop) {
        return MediaPlayerUtil.getInstance().playSound(soundName, isLoop);
    }

    public static double soundDuration(String soundName) {
        return MediaPlayerUtil.getInstance().soundDuration(soundName);
    }

    public static void pauseSound(int soundId) {
        MediaPlayerUtil.getInstance().pauseSound(soundId);
    }

    public static void resumeSound(int soundId) {
        MediaPlayerUtil.getInstance().resumeSound(soundId);
    }

    public static void stopSound(int soundId) {
        MediaPlayerUtil.getInstance().stopSound(soundId);
    }

    public static void stopAllSound() {
        MediaPlayerUtil.getInstance().stopAllSound();
    }

    public static void pauseAllSound() {
        MediaPlayerUtil.getInstance().pauseAllSound();
    }

    public static void resumeAllSound() {
        MediaPlayerUtil.getInstance().resumeAllSound();
    }

    public static void changeAudioVolume(String id, float volume) {
        try {
            // The engine passes the sound id as a string; a non-numeric id is logged and the
            // volume is left unchanged.
            MediaPlayerUtil.getInstance().setSoundVolume(Integer.parseInt(id), volume);
        } catch (NumberFormatException e) {
            LogUtil.e("changeAudioVolume: bad id " + id);
        }
    }

    /** 录音或静音监听的录音器，同时只有一个 */
    private static MediaRecorder recorder;

    /** recorder 是否为静音监听（不保存录音） */
    private static boolean muteListen;

    /**
     * Player for playRecord; the previous one is released before each new playback.
     */
    private static MediaPlayer recordPlayer;

    /** 录音回放的变声参数：速度、音调、速率 */
    private static float recordTempo = 1, recordPitch = 1, recordRate = 1;

    public static boolean canRecord() {
        return PermissionUtil.hasPermission(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 开始录音到 path；采样率、声道数为0时用默认；tempo/pitch/rate 在回放时变声
     */
    public static synchronized void startRecord(String path, int sampleRate, int channels, float tempo, float pitch, float rate) {
        // getAbsoluteFile gives a bare file name a non-null parent, so relative paths get their
        // folder too.
        new File(path).getAbsoluteFile().getParentFile().mkdirs();
        // startRecorder stops any running recorder first, including a mute listen.
        startRecorder(path, sampleRate, channels, false);
        // The voice-change values are stored even if the recorder failed to start, and playRecord
        // reads them later.
        recordTempo = tempo;
        recordPitch = pitch;
        recordRate = rate;
    }

    public static synchronized void stopRecord() {
        // Leaves a mute listen running; stopMuteListen ends that.
        if (!muteListen) {
            stopRecorder();
        }
    }

    /**
     * 播放录音，按 startRecord 的变声参数播放
     */
    public static synchronized void playRecord(String path) {
        stopPlayRecord();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Speed is tempo times rate and pitch is pitch times rate; tempo 1.2, pitch 0.8
                // and rate 1.5 give speed 1.8 and pitch 1.2. Below Android 6.0 playback stays at
                // normal speed.
                player.setPlaybackParams(new PlaybackParams().setSpeed(recordTempo * recordRate).setPitch(recordPitch * recordRate));
            }
            player.start();
            recordPlayer = player;
        } catch (Exception e) {
            LogUtil.e("playRecord " + path + ": " + e);
            // On failure the player is released, and recordPlayer stays null because
            // stopPlayRecord cleared it.
            player.release();
        }
    }

    /**
     * 录音或静音监听时麦克风的音量（分贝），没有在录时为0
     */
    public static synchronized double recordAveragePower() {
        if (recorder == null) {
            return 0;
        }
        // getMaxAmplitude gives the peak since the previous call, from 0 to 32767.
        int amplitude = recorder.getMaxAmplitude();
        // For example, amplitude 1000 gives 60 dB and 32767 gives about 90.3 dB. Zero returns 0
        // instead of the negative infinity of log10(0).
        return amplitude > 0 ? 20 * Math.log10(amplitude) : 0;
    }

    public static synchronized void stopPlayRecord() {
        if (recordPlayer != null) {
            recordPlayer.release();
            recordPlayer = null;
        }
    }

    /**
     * 开始监听麦克风（不保存录音），音量由 recordAveragePower 读取
     */
    public static synchronized void startMuteListen() {
        // Recording to /dev/null keeps nothing, and listen marks this as mute listening.
        startRecorder("/dev/null", 0, 0, true);
    }

    public static synchronized void stopMuteListen() {
        // Stops only a mute listen, so a real recording keeps going.
        if (muteListen) {
            stopRecorder();
        }
    }

    public static synchronized boolean isMuteListen() {
        // Both conditions are checked, so a failed start reports false.
        return recorder != null && muteListen;
    }

    private static void startRecorder(String path, int sampleRate, int channels, boolean listen) {
        // Ensures only one recorder exists at a time.
        stopRecorder();
        MediaRecorder r = new MediaRecorder();
        try {
            // MediaRecorder requires this order: source, then format, then encoder and output
            // file, then prepare and start.
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Non-positive sampleRate or channels leave the recorder's defaults in place.
            if (sampleRate > 0) {
                r.setAudioSamplingRate(sampleRate);
            }
            if (channels > 0) {
                r.setAudioChannels(channels);
            }
            r.setOutputFile(path);
            r.prepare();
            r.start();
            recorder = r;
            muteListen = listen;
        } catch (Exception e) {
            LogUtil.e("record " + path + ": " + e);
            // On failure the recorder is released, recorder stays null and muteListen stays false,
            // as stopRecorder left them.
            r.release();
        }
    }

    private static void stopRecorder() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 录音时间太短时 stop 会抛出
            LogUtil.e("stopRecord: " + e);
        }
        // Release and the reset below run even when stop threw.
        recorder.release();
        recorder = null;
        muteListen = false;
    }

    // ---------------- 渠道 ----------------

    public static boolean isWXInstalled() {
        // Installed-package checks by fixed package name; the next three methods do the same for
        // other apps.
        return ApkUtil.isInstalled("com.tencent.mm");
    }

    public static boolean isQQInstalled() {
        return ApkUtil.isInstalled("com.tencent.mobileqq");
    }

    public static boolean checkSamsungMarket() {
        return ApkUtil.isInstalled("com.sec.android.app.samsungapps");
    }

    public static boolean checkXiaoMiMarket() {
        return ApkUtil.isInstalled("com.xiaomi.market");
    }

    public static boolean checkDownloadMarket() {
        return MarketUtil.checkDownloadMarket();
    }

    public static int getApkVersionCode(String appKey) {
        return ApkUtil.getApkVersionCode(appKey);
    }

    /**
     * 在应用商店打开应用详情
     */
    public static void openOtherMarket(String appKey) {
        // Same market link as giveMePraise; the helper logs the case where no market app can
        // handle it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appKey)));
    }

    /**
     * 安装公共目录下的 apk，info 为统计用的广告信息
     */
    public static void installApkWithInfo(String appKey, String info) {
        ApkDownloadManager.get().installPublicApk(appKey, info);
    }

    /**
     * 安装指定路径的 apk，type 为统计用的广告类型
     */
    public static void install(String filePath, String appKey, String type) {
        InstallUtil.get().installApk(filePath, new InstallInfo(appKey, type));
    }

    public static void installApk(String appKey) {
        // Same as installApkWithInfo without ad info.
        ApkDownloadManager.get().installPublicApk(appKey, null);
    }

    public static void launchApp(String appKey, boolean isCleanup) {
        ApkUtil.launchApp(appKey, isCleanup);
    }

    /**
     * 从主 Activity 打开系统卸载界面，结果在 onActivityResult（8402）中回调给游戏
     */
    public static void uninstallApp(String appKey) {
        Activity activity = App.get().mainActivity;
        // Without a main activity nothing is launched and uninstallApk is left unchanged.
        if (activity == null) {
            return;
        }
        // Stored before launching, so the handler for request code 8402 can tell which package was
        // targeted.
        App.get().uninstallApk = appKey;
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + appKey));
        // Asks the system uninstaller to return a result instead of finishing silently.
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        activity.startActivityForResult(intent, 8402);
    }
}
