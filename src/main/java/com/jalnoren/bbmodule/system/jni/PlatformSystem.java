package com.jalnoren.bbmodule.system.jni;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.plugins.pao.BoxPao;
import com.jalnoren.plugins.pao.ParentCenterPao;
import com.jalnoren.plugins.pao.RestPao;
import com.jalnoren.plugins.pao.SharePao;
import com.jalnoren.plugins.pao.ShutdownPao;
import com.jalnoren.plugins.pao.VerifyPao;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.PermissionUtil;
import com.jalnoren.utils.UIUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Locale;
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
        return "" + App.get().METADATA.getInt("APP_AGE");
    }

    /**
     * 语言组：简体中文 zh，繁体中文 zht，其他为语言代码
     */
    public static String getLangGroup() {
        Locale locale = Locale.getDefault();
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

    // ---------------- 系统 ----------------

    public static void showExitGameDialog() {
        ShutdownPao.showExitGameDialog();
    }

    /**
     * 是否为可调试包
     */
    public static boolean getDebug() {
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
            JSONObject json = new JSONObject();
            json.put("brand", android.os.Build.BRAND);
            json.put("model", android.os.Build.MODEL);
            json.put("release", android.os.Build.VERSION.RELEASE);
            json.put("sdk", android.os.Build.VERSION.SDK_INT);
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName() {
        try {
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
        return (App.get().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 运营商名称
     */
    public static String getCarrier() {
        TelephonyManager tm = (TelephonyManager) App.get().getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(App.get().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 旧设备id：电话设备号（IMEI），无权限或读不到时为空串
     */
    public static String getDeviceId() {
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
        return "" + stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    /**
     * SD 卡可用大小（字节）
     */
    public static String getSDAvailableSize() {
        StatFs stat = new StatFs(C.Path.SD_PATH);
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
        if (!file.isFile() || file.length() < 20) {
            return false;
        }
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            try {
                byte[] head = new byte[8];
                raf.readFully(head);
                byte[] tail = new byte[4];
                raf.seek(file.length() - 8);
                raf.readFully(tail);
                return Arrays.equals(head, new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'})
                        && "IEND".equals(new String(tail, "US-ASCII"));
            } finally {
                raf.close();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 复制图片到系统相册目录并通知媒体库
     */
    public static void saveImageToAlbum(String filePath) {
        File src = new File(filePath);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File dst = new File(dir, src.getName());
        try {
            dir.mkdirs();
            InputStream in = new FileInputStream(src);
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
            App.get().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dst)));
        } catch (Exception e) {
            LogUtil.e("saveImageToAlbum: " + e);
        }
    }

    public static void openAlbum() {
        startActivity(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    public static boolean isCurrentHaveSDCardPermission() {
        return PermissionUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 游戏日志写入 logcat
     */
    public static void addGameLog(String msg, String tag, int type) {
        LogUtil.t("GameLog[" + tag + "/" + type + "] " + msg);
    }

    /**
     * 到应用市场给应用评分
     */
    public static void giveMePraise(String appKey) {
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
                Toast.makeText(App.get(), text, duration).show();
            }
        });
    }

    /**
     * 从当前 Activity 打开，没有时从 Application 以新任务打开；没有能处理的应用时不处理
     */
    private static void startActivity(Intent intent) {
        Activity activity = App.get().curActivity;
        try {
            if (activity != null) {
                activity.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.get().startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            LogUtil.e("no activity for " + intent);
        }
    }
}
