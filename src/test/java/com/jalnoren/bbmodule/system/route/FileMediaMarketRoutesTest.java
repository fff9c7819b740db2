/*
 * Robolectric tests that call the engine's system and market routes through
 * EngineActivity.callRoute with JSON params. They check the JSON answers and the side effects on
 * files, the shadowed camera, media players, package manager, download manager and started
 * intents. Each test builds a fresh Main activity, clears the recorded analytics events and game
 * callbacks, and destroys the activity afterwards. StubServer serves downloads from byte arrays
 * placed in StubServer.data, and asynchronous work is awaited by polling a route or the file
 * system with short sleeps.
 */
package com.jalnoren.bbmodule.system.route;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;

import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.stubserver.StubServer;
import com.ralbetec.jalnoren.EngineActivity;
import com.ralbetec.jalnoren.Main;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The system routes for files and media and the market route, called as the engine calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class FileMediaMarketRoutesTest {

    private ActivityController<Main> controller;
    private Main main;
    private File dir;

    @Before
    public void setUp() {
        // setup runs Main through its start-up lifecycle before any route is called. The two
        // clears empty shared static records, so event counts and game callback index 0 below see
        // only this test's entries.
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        dir = App.get().getFilesDir();
        MobclickAgent.records.clear();
        EngineActivity.gameCallbacks.clear();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * The route answers a JSON string holding an int code and, on success, a data value.
     */
    private static JSONObject call(String route, String method, String params) throws Exception {
        return new JSONObject(EngineActivity.callRoute(route, method, params));
    }

    /**
     * Fails with the whole answer as the message unless code is RouteCode.SUCCESS; opt returns
     * null when the answer has no data.
     */
    private static Object data(String route, String method, String params) throws Exception {
        JSONObject res = call(route, method, params);
        assertEquals(res.toString(), RouteCode.SUCCESS, res.getInt("code"));
        return res.opt("data");
    }

    /**
     * Pairs the arguments as key, value: json("a", 1, "b", true) gives {"a":1,"b":true}. An odd
     * count throws on the missing value.
     */
    private static String json(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o.toString();
    }

    /**
     * Polls the route up to 200 times, 25 ms apart (about 5 s), then asserts. data must equal the
     * expected string, so the progress routes answer strings such as "100".
     */
    private static void waitFor(String expected, String route, String method, String params) throws Exception {
        for (int i = 0; i < 200 && !expected.equals(data(route, method, params)); i++) {
            Thread.sleep(25);
        }
        assertEquals(expected, data(route, method, params));
    }

    @Test
    public void fileRoutes() throws Exception {
        // One entry inside a subfolder with content hi (2 bytes), so the check covers both the
        // folder and the length.
        File zip = new File(dir, "a.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("d/x.txt"));
        out.write("hi".getBytes("UTF-8"));
        out.close();
        File des = new File(dir, "unz");
        assertEquals(true, data("system", "unZip", json("filePath", zip.getPath(), "desPath", des.getPath())));
        assertEquals(2, new File(des, "d/x.txt").length());
        // Leaving out desPath is a parameter error, not a false result.
        assertEquals(RouteCode.PARAM_ERROR, call("system", "unZip", json("filePath", zip.getPath())).getInt("code"));

        // assets: 框架自带的 images 目录
        assertTrue(data("system", "assetsPathFiles", json("dirPath", "images")).toString().contains("clock_font.png"));
        assertEquals(true, data("system", "existsAssets", json("filePath", "images/clock_font.png")));
        assertEquals(false, data("system", "existsAssets", json("filePath", "images/none.png")));
        // copyAssets writes des/f.png into the folder the unZip call created.
        data("system", "copyAssets", json("filePath", "images/clock_font.png", "dir", des.getPath(), "fileName", "f.png"));
        assertTrue(new File(des, "f.png").length() > 0);

        // SD 卡相对路径
        File sd = new File(C.Path.SD_PATH, "game/save");
        sd.mkdirs();
        new FileOutputStream(new File(sd, "s.dat")).close();
        assertEquals(true, data("system", "isExistInSDCard", json("filePath", "game/save/s.dat")));
        data("system", "deleteDir4SDCard", json("dirPath", "game"));
        assertEquals(false, data("system", "isExistInSDCard", json("filePath", "game/save/s.dat")));

        // checkFileInFilesDir resolves against the files dir, so unz/f.png is the copied asset;
        // removeFile instead takes an absolute path.
        assertEquals(true, data("system", "checkFileInFilesDir", json("filePath", "unz/f.png")));
        assertEquals(true, data("system", "removeFile", json("filePath", new File(des, "f.png").getPath())));
        assertEquals(false, data("system", "checkFileInFilesDir", json("filePath", "unz/f.png")));
        data("system", "removeDirectory", json("dirPath", des.getPath()));
        assertFalse(des.exists());
        File other = new File(dir, "other/sub");
        other.mkdirs();
        // removeFileForThread deletes in the background, so the folder is polled for up to about 2
        // s before the assertion.
        data("system", "removeFileForThread", json("dirPath", other.getParent()));
        for (int i = 0; i < 100 && other.getParentFile().exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(other.getParentFile().exists());
    }

    @Test
    public void missingPathsAnswerFailureNotThrow() throws Exception {
        // Every path below is missing. Each route still answers SUCCESS, with false, -1, "0" or no
        // data, and creates no file.
        String none = new File(dir, "none/x").getPath();
        assertEquals(false, data("system", "unZip", json("filePath", none, "desPath", dir.getPath())));
        assertEquals(false, data("system", "removeFile", json("filePath", none)));
        data("system", "removeDirectory", json("dirPath", none));
        data("system", "copyAssets", json("filePath", "no/such", "dir", dir.getPath(), "fileName", "n"));
        assertFalse(new File(dir, "n").exists());
        assertEquals(-1, data("system", "playSound", json("soundName", none)));
        data("system", "playRecord", json("path", none));
        // Progress for an app key that was never downloaded reads "0".
        assertEquals("0", data("market", "getApkDlProgress", json("appKey", "no.such", "url", "http://x/")));
    }

    @Test
    public void resourceAndApkDownloads() throws Exception {
        // Each StubServer.data entry keyed file:name is served at base plus files/name. The 8 MiB
        // body keeps that download running long enough to be cancelled.
        String base = StubServer.start();
        StubServer.data.put("file:res.zip", new byte[2000]);
        StubServer.data.put("file:g.apk", new byte[100]);
        StubServer.data.put("file:big.apk", new byte[8 * 1024 * 1024]);

        File res = new File(dir, "res");
        // download saves the file as resource plus suffixName inside savePath, whatever the file
        // name in the URL, hence resource.zip below.
        data("system", "download", json("url", base + "files/res.zip", "savePath", res.getPath(), "suffixName", ".zip"));
        for (int i = 0; i < 200 && !new File(res, "resource.zip").exists(); i++) {
            Thread.sleep(25);
        }
        assertEquals(2000, new File(res, "resource.zip").length());

        // 下载完立即安装：从主 Activity 打开安装界面
        data("system", "dlApk", json("url", base + "files/g.apk", "appKey", "com.a.g", "adType", "t", "rightNow", true));
        // The APK is saved under C.Path.APK_PATH and named by appKey, here com.a.g.apk.
        waitFor("100", "system", "getApkDlProgress", json("url", base + "files/g.apk", "appKey", "com.a.g"));
        assertEquals(100, new File(C.Path.APK_PATH, "com.a.g.apk").length());
        // The install start reaches main through the main looper, so the loop idles it until an
        // intent appears, for up to about 2 s.
        for (int i = 0; i < 100 && shadowOf(main).peekNextStartedActivityForResult() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ShadowActivity.IntentForResult install = shadowOf(main).getNextStartedActivityForResult();
        // The install intent carries request code 8420 and the saved file's URI as its data.
        assertEquals(8420, install.requestCode);
        assertEquals(Uri.fromFile(new File(C.Path.APK_PATH, "com.a.g.apk")), install.intent.getData());

        // 取消：不留文件，进度回到0；资源下载也按文件取消
        File big = new File(C.Path.APK_PATH, "com.a.big.apk");
        File bigRes = new File(dir, "bigres/resource.zip");
        data("system", "dlApk", json("url", base + "files/big.apk", "appKey", "com.a.big", "adType", "t", "rightNow", false));
        data("system", "download", json("url", base + "files/big.apk", "savePath", bigRes.getParent(), "suffixName", ".zip"));
        // Both kinds of download are cancelled by their target file path. After 300 ms neither the
        // file nor its .tmp partial may remain.
        data("system", "cancel", json("filePath", big.getPath()));
        data("system", "cancel", json("filePath", bigRes.getPath()));
        Thread.sleep(300);
        assertFalse(big.exists());
        assertFalse(bigRes.exists());
        assertFalse(new File(bigRes.getPath() + ".tmp").exists());
        assertEquals("0", data("market", "getApkDlProgress", json("appKey", "com.a.big", "url", base, "dirPath", C.Path.APK_PATH)));
        // 下载失败为-1
        data("system", "dlApk", json("url", base + "files/none.apk", "appKey", "com.a.none", "adType", "t", "rightNow", true));
        waitFor("-1", "system", "getApkDlProgress", json("url", base, "appKey", "com.a.none"));
    }

    @Test
    public void trackedDownloadProgressPauseAndCancel() throws Exception {
        String base = StubServer.start();
        StubServer.data.put("file:f.apk", new byte[5000]);
        StubServer.data.put("file:big.bin", new byte[8 * 1024 * 1024]);
        File file = new File(dir, "dl/f.apk");
        // downloadFile records its progress under spKey k1, which getDownloadProcess reads back.
        // isInstallation true opens the install screen for the saved file when the download is
        // done.
        data("system", "downloadFile", json("url", base + "files/f.apk", "filePath", file.getPath(), "spKey", "k1",
                "appKey", "com.a.f", "isInstallation", true));
        waitFor("100", "system", "getDownloadProcess", json("spKey", "k1"));
        assertEquals(5000, file.length());
        for (int i = 0; i < 100 && shadowOf(main).peekNextStartedActivityForResult() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Uri.fromFile(file), shadowOf(main).getNextStartedActivityForResult().intent.getData());

        // 暂停后进度停在已记录的值（新下载尚未记下进度时仍是 100），取消清零；两者都不留下文件
        File big = new File(dir, "dl/big.bin");
        data("system", "downloadFile", json("url", base + "files/big.bin", "filePath", big.getPath(), "spKey", "k1"));
        data("system", "pauseDownloadFile", json("filePath", big.getPath()));
        Thread.sleep(300);
        // Two reads 300 ms apart must match, which shows no progress is recorded after the pause.
        Object paused = data("system", "getDownloadProcess", json("spKey", "k1"));
        Thread.sleep(300);
        assertEquals(paused, data("system", "getDownloadProcess", json("spKey", "k1")));
        assertFalse(big.exists());
        // Cancel needs spKey to reset the stored progress; without it the route answers
        // PARAM_ERROR.
        data("system", "cancelDownloadFile", json("filePath", big.getPath(), "spKey", "k1"));
        assertEquals("0", data("system", "getDownloadProcess", json("spKey", "k1")));
        assertEquals(RouteCode.PARAM_ERROR, call("system", "cancelDownloadFile", json("filePath", big.getPath())).getInt("code"));
    }

    @Test
    public void cameraAndVibrate() throws Exception {
        // At first only a back camera exists, at id 0: hasCamera is true, but canSwitchCamera
        // needs the second, front camera added below.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        assertEquals(true, data("system", "hasCamera", null));
        assertEquals(false, data("system", "canSwitchCamera", null));
        ShadowCamera.addCameraInfo(1, front);
        assertEquals(true, data("system", "canSwitchCamera", null));

        // Position 0 is rejected. In this setup, position 2 opens camera id 1, the front one, and
        // switchCamera with 0 leaves position 1 on camera id 0.
        assertEquals(RouteCode.PARAM_ERROR, call("system", "openCamera", json("position", 0)).getInt("code"));
        data("system", "openCamera", json("position", 2));
        assertEquals(true, data("system", "isCameraOpen", null));
        assertEquals(2, data("system", "getCamarePosition", null));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        data("system", "switchCamera", json("position", 0));
        assertEquals(1, data("system", "getCamarePosition", null));
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // photograph writes photograph.jpg into the files dir.
        data("system", "photograph", null);
        assertTrue(new File(dir, "photograph.jpg").exists());
        // After closing, isCameraOpen is false and the position reads 0.
        data("system", "closeCamera", null);
        assertEquals(false, data("system", "isCameraOpen", null));
        assertEquals(0, data("system", "getCamarePosition", null));

        // vibrate uses the system Vibrator, which is checked through its shadow.
        data("system", "vibrate", null);
        Vibrator vibrator = (Vibrator) App.get().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void soundAndRecord() throws Exception {
        final List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer the routes create, so the last one in the list belongs to the
        // latest play call.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        String path = new File(dir, "s.mp3").getPath();
        // Media info of 1500 ms makes soundDuration answer 1.5, in seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1500, 0));
        assertEquals(1.5, data("system", "soundDuration", json("soundName", path)));
        // playSound answers an int id that the pause, volume and stop calls use; isLoop true makes
        // the player loop.
        int id = (Integer) data("system", "playSound", json("soundName", path, "isLoop", true));
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying() && player.isLooping());
        data("system", "pauseSound", json("soundId", id));
        assertFalse(player.isPlaying());
        // resumeAllSound resumes the paused player without needing its id.
        data("system", "resumeAllSound", null);
        assertTrue(player.isPlaying());
        // Volume 0.5 reaches the player's left channel as 0.5f.
        data("system", "changeAudioVolume", json("soundId", id, "volume", 0.5));
        assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0.001);
        data("system", "stopSound", json("soundId", id));
        // A stopped sound ends in the END state, which a MediaPlayer reaches when it is released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // pauseSound without params, so with no soundId, is a parameter error.
        assertEquals(RouteCode.PARAM_ERROR, call("system", "pauseSound", null).getInt("code"));

        // 录音：变声的三个参数各读各的 key，缺一个即参数错误
        String rec = new File(dir, "rec/r.m4a").getPath();
        assertEquals(RouteCode.PARAM_ERROR, call("system", "startRecord", json("path", rec, "tempo", 1.2)).getInt("code"));
        data("system", "startRecord", json("path", rec, "tempo", 1.5, "pitch", 2, "rate", 1));
        data("system", "stopRecord", null);
        // Media info for the recorded path is added before playRecord so the shadow player can
        // prepare that path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rec), new ShadowMediaPlayer.MediaInfo(800, 0));
        data("system", "playRecord", json("path", rec));
        MediaPlayer recPlayer = players.get(players.size() - 1);
        assertTrue(recPlayer.isPlaying());
        data("system", "stopPlayRecord", null);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(recPlayer).getState());

        // Mute listening stays on through stopRecord and ends only with stopMuteListen; the
        // average power reads 0.0 here.
        data("system", "startMuteListen", null);
        assertEquals(true, data("system", "isMuteListen", null));
        assertEquals(0.0, data("system", "recordAveragePower", null));
        data("system", "stopRecord", null);
        assertEquals(true, data("system", "isMuteListen", null));
        data("system", "stopMuteListen", null);
        assertEquals(false, data("system", "isMuteListen", null));
    }

    /**
     * Registers a package with the given version code as installed in the shadow package manager.
     */
    private static void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        shadowOf(App.get().getPackageManager()).installPackage(info);
    }

    @Test
    public void marketChecksAndStores() throws Exception {
        // Installing the first package makes isWXInstalled answer true below; com.a.have at 357
        // feeds the installed and version checks.
        install("com.tencent.mm", 1);
        install("com.a.have", 357);
        // existsApk looks for APK_PATH/<appKey>.apk, so an empty com.a.dl.apk counts as
        // downloaded.
        new File(C.Path.APK_PATH).mkdirs();
        new FileOutputStream(new File(C.Path.APK_PATH, "com.a.dl.apk")).close();
        // isAppInstalled and existsApk answer an object keyed by each requested appKey; an empty
        // appKeys array is a parameter error.
        JSONObject installed = (JSONObject) data("market", "isAppInstalled", json("appKeys", new JSONArray("[\"com.a.have\",\"com.a.no\"]")));
        assertEquals(true, installed.get("com.a.have"));
        assertEquals(false, installed.get("com.a.no"));
        JSONObject downloaded = (JSONObject) data("market", "existsApk", json("appKeys", new JSONArray("[\"com.a.dl\"]")));
        assertEquals(true, downloaded.get("com.a.dl"));
        assertEquals(RouteCode.PARAM_ERROR, call("market", "existsApk", json("appKeys", new JSONArray())).getInt("code"));
        assertEquals(true, data("market", "isWXInstalled", null));
        assertEquals(false, data("market", "isQQInstalled", null));
        assertEquals(false, data("market", "checkXiaoMiMarket", null));
        // An installed app answers its version code; an app that is not installed answers -1.
        assertEquals(357, data("market", "getApkVersionCode", json("appKey", "com.a.have")));
        assertEquals(-1, data("market", "getApkVersionCode", json("appKey", "com.a.no")));

        // 没有应用商店：openLink 用浏览器打开链接，openMarketOrTip 提示
        assertEquals(false, data("market", "checkDownloadMarket", null));
        // With no market present, openLink opens a browser view of urlStr, and openMarketOrTip
        // shows a toast naming the app once the main looper runs.
        data("market", "openLink", json("appKey", "com.a.no", "urlStr", "http://example.invalid/a"));
        assertEquals("http://example.invalid/a", shadowOf(main).getNextStartedActivity().getDataString());
        data("market", "openMarketOrTip", json("appKey", "com.a.no", "name", "Game"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Game"));

        // 有应用商店：跳转商店详情
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "com.store";
        market.activityInfo.name = "Store";
        shadowOf(App.get().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + App.get().getPackageName())), market);
        assertEquals(true, data("market", "checkDownloadMarket", null));
        data("market", "openLink", json("appKey", "com.a.no", "urlStr", "http://example.invalid/a"));
        assertEquals("market://details?id=com.a.no", shadowOf(main).getNextStartedActivity().getDataString());
        data("market", "openOtherMarket", json("appKey", "com.a.x"));
        assertEquals("market://details?id=com.a.x", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void marketInstallLaunchUninstallAndOpenApp() throws Exception {
        new File(C.Path.APK_PATH).mkdirs();
        new FileOutputStream(new File(C.Path.APK_PATH, "com.a.dl.apk")).close();
        // installApk takes only appKey and installs APK_PATH/com.a.dl.apk from main with request
        // code 8420; install takes any file path.
        data("market", "installApk", json("appKey", "com.a.dl"));
        ShadowActivity.IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(8420, sent.requestCode);
        File other = new File(dir, "x.apk");
        new FileOutputStream(other).close();
        data("market", "install", json("filePath", other.getPath(), "appKey", "com.a.x", "type", "t"));
        assertEquals(Uri.fromFile(other), shadowOf(main).getNextStartedActivityForResult().intent.getData());

        // 启动：已安装应用的启动入口
        install("com.a.have", 1);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.a.have");
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.a.have";
        ri.activityInfo.name = "com.a.have.Home";
        shadowOf(App.get().getPackageManager()).addResolveInfoForIntent(launcher, ri);
        data("market", "launchApp", json("appKey", "com.a.have", "isCleanup", true));
        Intent launched = shadowOf(App.get()).getNextStartedActivity();
        assertEquals("com.a.have.Home", launched.getComponent().getClassName());
        assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // 卸载：从主 Activity 以 8402 打开，结果回调给游戏
        data("market", "uninstallApp", json("appKey", "com.a.gone"));
        assertEquals("com.a.gone", App.get().uninstallApk);
        sent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(8402, sent.requestCode);
        assertEquals(Intent.ACTION_DELETE, sent.intent.getAction());
        shadowOf(main).receiveResult(sent.intent, 0, null);
        assertArrayEquals(new String[]{"UNINSTALL_CALLBACK", "UNINSTALL_OK", "1"}, EngineActivity.gameCallbacks.get(0));

        // 打开应用：已安装则启动，已下载则安装，否则系统下载；各环节按 sk 统计
        data("market", "openApp", json("appKey", "com.a.have", "sk", "ev", "clickKey", "click"));
        assertEquals("com.a.have.Home", shadowOf(App.get()).getNextStartedActivity().getComponent().getClassName());
        data("market", "openApp", json("appKey", "com.a.dl", "sk", "ev", "installKey", "inst"));
        assertEquals(8420, shadowOf(main).getNextStartedActivityForResult().requestCode);
        data("market", "openApp", json("appKey", "com.a.new", "url", "http://example.invalid/n.apk", "sk", "ev", "downloadKey", "dl"));
        // The loop keeps the URI of the last row the query returns, which must be the url given to
        // openApp.
        android.app.DownloadManager dm = (android.app.DownloadManager) App.get().getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = dm.query(new android.app.DownloadManager.Query());
        String uri = null;
        while (cursor.moveToNext()) {
            uri = cursor.getString(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_URI));
        }
        assertEquals("http://example.invalid/n.apk", uri);
        // Each step records event ev with its own key param as the label, giving click, inst and
        // dl in call order.
        List<String> labels = new ArrayList<>();
        for (Object[] r : MobclickAgent.records) {
            if ("ev".equals(r[1])) {
                labels.add(String.valueOf(((Map) r[2]).get("label")));
            }
        }
        assertEquals("[click, inst, dl]", labels.toString());
    }
}
