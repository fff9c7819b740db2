/*
 * Exercises APK download and install through ApkDownloadManager against Robolectric's download
 * manager and package broadcasts. It checks requests, started install intents, listener callbacks
 * and the statistics written to the Umeng and Aiolos record lists. It then tests DownloadHelper's
 * resource download against a local stub server, and its unzip step. Each test starts a Main
 * activity, because installs are started from it for a result, and clears both record lists. The
 * helpers simulate the system side: finishing the newest download writes the file, marks it
 * successful and delivers the completion broadcast.
 */
package com.jalnoren.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.plugin.download.a.DownloadHelper;
import com.jalnoren.stubserver.StubServer;
import com.jalnoren.utils.downloadutils.InstallInfo;
import com.jalnoren.utils.downloadutils.InstallListener;
import com.jalnoren.utils.downloadutils.SystemDownloadInfo;
import com.jalnoren.utils.downloadutils.SystemDownloadListener;
import com.ralbetec.jalnoren.Main;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * APK download and install with their statistics (ApkDownloadManager over the system download
 * and install services), and DownloadHelper's resource download and unzip.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadInstallTest {

    /**
     * Kept so tearDown can take the activity through pause, stop and destroy after every test.
     */
    private ActivityController<Main> controller;
    private Main main;
    /**
     * Robolectric's download manager, whose shadow exposes the enqueued requests.
     */
    private android.app.DownloadManager dm;
    /**
     * Id of the request last found by lastRequest, which finishSystemDownload puts in the
     * completion broadcast.
     */
    private long lastId;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        dm = (android.app.DownloadManager) App.get().getSystemService(Context.DOWNLOAD_SERVICE);
        MobclickAgent.records.clear();
        AiolosAnalytics.records.clear();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private List<String> umengKeys() {
        List<String> keys = new ArrayList<>();
        for (Object[] r : MobclickAgent.records) {
            // Index 1 of each Umeng record is the event id.
            keys.add((String) r[1]);
        }
        return keys;
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> umengMap(int i) {
        // Index 2 of a record holds its attribute map.
        return (Map<String, String>) MobclickAgent.records.get(i)[2];
    }

    /** Aiolos records as "key|v1_v2". */
    private String aiolos() {
        List<String> events = new ArrayList<>();
        for (String[] r : AiolosAnalytics.records) {
            // Index 0 is skipped, so a record {type, "k", "a", "b"} becomes "k|a_b".
            events.add(r[1] + "|" + TextUtils.join("_", Arrays.copyOfRange(r, 2, r.length)));
        }
        return events.toString();
    }

    /** The newest system download (ids go on across tests). */
    private android.app.DownloadManager.Request lastRequest() {
        Cursor cursor = dm.query(new android.app.DownloadManager.Query());
        long id = -1;
        while (cursor.moveToNext()) {
            // The largest id in the query is the newest request; with no rows the id stays -1.
            id = Math.max(id, cursor.getLong(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_ID)));
        }
        lastId = id;
        return shadowOf(dm).getRequest(id);
    }

    /** The system download service finishes the newest download: the APK on disk, then the broadcast. */
    private void finishSystemDownload() throws Exception {
        android.app.DownloadManager.Request request = lastRequest();
        long id = lastId;
        // The file and the successful status are in place before the broadcast, so both exist when
        // the completion is handled.
        writeApk(shadowOf(request).getDestination().getPath());
        shadowOf(request).setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
        App.get().sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Broadcasts are delivered on the main looper, so draining it runs the receivers before
        // the test checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void packageAdded(String pkg) {
        // The package name travels as a package: URI.
        App.get().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void writeApk(String path) throws Exception {
        File apk = new File(path);
        apk.getParentFile().mkdirs();
        // Creates an empty file, parent folders included; the tests need only the file to exist.
        new FileOutputStream(apk).close();
    }

    @Test
    public void downloadWithoutListenerSendsStatsAndInstallsFromPublicFolder() throws Exception {
        ApkDownloadManager.get().download("http://dl.example/a.apk", "com.demo.a", "1|x|ad|55", "A");
        // Url, package, ad info and title; the request is saved as the package name plus .apk
        // under the public APK path.
        assertEquals(1, shadowOf(dm).getRequestCount());
        android.app.DownloadManager.Request request = lastRequest();
        assertEquals(new File(C.Path.APK_PATH, "com.demo.a.apk").getPath(), shadowOf(request).getDestination().getPath());
        assertEquals("A", String.valueOf(shadowOf(request).getTitle()));
        // 下载统计：三方广告表，标签为广告ID
        assertEquals("D5DF1AE929D342BF75BA5DE593AE1624", umengKeys().get(0));
        // "55" is the fourth field of the ad info "1|x|ad|55".
        assertEquals("55", umengMap(0).get("label"));

        finishSystemDownload();
        // Completion records a further event before the install is checked below.
        assertTrue(umengKeys().contains("CEBB467BBF3665B9C0884C96883893B8"));
        // 无监听时自动从公共目录安装，安装界面返回码8420
        ShadowActivity.IntentForResult install = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(8420, install.requestCode);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.intent.getAction());
        assertEquals(new File(C.Path.APK_PATH, "com.demo.a.apk").getPath(), install.intent.getData().getPath());
        assertTrue(umengKeys().contains("22862B4BB7CB9A61EA7E4CAFA57E849A"));

        // 其余两种无监听的下载也进入系统下载
        ApkDownloadManager.get().download("http://dl.example/b.apk", "com.demo.b");
        // With no title given, the package name becomes the request title.
        assertEquals("com.demo.b", String.valueOf(shadowOf(lastRequest()).getTitle()));
    }

    @Test
    public void downloadWithListenerHandsOnEventsAndDoesNotInstall() throws Exception {
        final List<String> heard = new ArrayList<>();
        SystemDownloadListener listener = new SystemDownloadListener() {
            @Override
            public void downloadComplete(SystemDownloadInfo info) {
                heard.add("complete " + info.getKey());
            }

            @Override
            public void startDownload(SystemDownloadInfo info) {
                heard.add("start " + info.getKey());
            }

            @Override
            public void continueDownload(SystemDownloadInfo info) {
                heard.add("continue " + info.getKey());
            }
        };
        OpenAppBean bean = new OpenAppBean();
        bean.url = "http://dl.example/c.apk";
        bean.appKey = "com.demo.c";
        bean.appName = "C";
        ApkDownloadManager.get().download(bean, listener);
        // 系统下载进行中
        shadowOf(lastRequest()).setStatus(android.app.DownloadManager.STATUS_RUNNING);
        // 同一应用还在下载中：继续下载，统计再记一次
        ApkDownloadManager.get().download("http://dl.example/c.apk", "com.demo.c", "7|box", "C", listener);
        // A second call for the same package while its download is running adds no request; the
        // listener gets a continue event instead.
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals("C", String.valueOf(shadowOf(lastRequest()).getTitle()));
        // Both calls together record exactly one Umeng event.
        assertEquals(1, umengKeys().size());
        assertEquals("EC6F133966BC6984FE5EAC307F5330AD", umengKeys().get(0));

        finishSystemDownload();
        // The listener hears start, continue and complete in that order, and with a listener
        // present no install activity is started.
        assertEquals("[start com.demo.c, continue com.demo.c, complete com.demo.c]", heard.toString());
        assertTrue(umengKeys().contains("9F1603050E2333211DDEA3A9BCB26D1F"));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void installSendsRequestedAndCompleteStatsAndCancelGoesThroughMain() throws Exception {
        final List<String> heard = new ArrayList<>();
        writeApk(C.Path.APK_PATH + "com.demo.d.apk");
        ApkDownloadManager.get().installPublicApk("com.demo.d", "33|x|9", new InstallListener() {
            @Override
            public void installComplete(InstallInfo info) {
                heard.add("complete " + info.getPackageName());
            }

            @Override
            public void startInstall(InstallInfo info) {
                heard.add("start " + info.getPackageName());
            }
        });
        // The whole ad info string goes into the adInfo attribute of the install-requested event.
        assertEquals("[fe7c2966-3005-4dd3-931e-760f63f454a6]", umengKeys().toString());
        assertEquals("33|x|9", umengMap(0).get("adInfo"));
        packageAdded("com.demo.d");
        // The package-added broadcast runs the listener's start and then its complete.
        assertEquals("[start com.demo.d, complete com.demo.d]", heard.toString());
        assertTrue(umengKeys().contains("2681c322-7648-4990-9e72-2fc14b0e899d"));
        // Two Aiolos records: one with the package and the install-completed text, and one
        // carrying only the package.
        assertEquals("[9be9e6d3-cd91-431e-8891-3554cd7d0d7a|com.demo.d_完成安装, 2681c322-7648-4990-9e72-2fc14b0e899d|com.demo.d]",
                aiolos());

        // 私有目录安装，用户在安装界面取消：Main收到8420
        writeApk(App.get().getFilesDir() + "/apk/com.demo.e.apk");
        // Drops any install intent left by the earlier public install, so the next read returns
        // the private one.
        shadowOf(main).getNextStartedActivityForResult();
        AiolosAnalytics.records.clear();
        ApkDownloadManager.get().installPrivateApk("com.demo.e", "103|com.demo.e");
        ShadowActivity.IntentForResult install = shadowOf(main).getNextStartedActivityForResult();
        // Private installs take the APK from the apk folder in the app's files directory.
        assertEquals(App.get().getFilesDir() + "/apk/com.demo.e.apk", install.intent.getData().getPath());
        assertTrue(umengKeys().contains("49B876962525378BA25379F88EF48708"));
        // Delivering RESULT_CANCELED to Main produces the cancel record, so Main handles the
        // install result.
        shadowOf(main).receiveResult(install.intent, Activity.RESULT_CANCELED, null);
        assertEquals("[9be9e6d3-cd91-431e-8891-3554cd7d0d7a|com.demo.e_取消安装]", aiolos());
    }

    @Test
    public void statsAreRoutedByAdType() throws Exception {
        writeApk(C.Path.APK_PATH + "com.demo.f.apk");
        // JSON：大盒按adPos "7"，Umeng按应用、Aiolos按板块_位置
        ApkDownloadManager.get().installPublicApk("com.demo.f",
                "{\"adPos\":\"7\",\"adID\":\"3\",\"appKey\":\"com.demo.f\",\"appId\":\"11\",\"blockInfo\":\"blockA\",\"position\":\"2\"}");
        // The second JSON has another adPos and no block or position.
        ApkDownloadManager.get().installPublicApk("com.demo.f",
                "{\"adPos\":\"37\",\"adID\":\"3\",\"appKey\":\"com.demo.f\"}");
        // 同一类型码：广告下载与自家推广走不同的表
        ApkDownloadManager.get().installPublicApk("com.demo.f", "3|1|ad|8");
        // Type code 3 without the ad fields maps to a different event than "3|1|ad|8" above.
        ApkDownloadManager.get().installPublicApk("com.demo.f", "3|1");
        ApkDownloadManager.get().installPublicApk("com.demo.f", "16|1|ad|8");
        // "16|1|ad|8" and "16|2|ad|8" also map to different events, so the second field affects
        // routing too.
        ApkDownloadManager.get().installPublicApk("com.demo.f", "16|2|ad|8");
        // One Umeng event per install request, in call order.
        assertEquals("[19D614C70193A92937320DA8D8B89596, 9A85EDA9244177464CA97538205B7C09, A8D5B9855138B4FA329A3596CE14FDB1, "
                + "14064e42231447ea9bb53c75c4d309e4, 333A15A044209678BE5ACE259CB5372A, 90940EBA7065DFE530427F4E5285676D]", umengKeys().toString());
        // The first, JSON call maps its blockInfo to its appId.
        assertEquals("11", umengMap(0).get("blockA"));
        // The second event's map has a single key, the install-requested text.
        assertEquals("请求安装apk", umengMap(1).keySet().iterator().next());
        // Across all six calls, only the first writes an Aiolos record, made of blockInfo,
        // position and appKey joined by underscores.
        assertEquals("[20E2E4CE-B590-8CB5-D873-4615EDD01C41|blockA_2_com.demo.f]", aiolos());
    }

    @Test
    public void jsonAdTypeWithoutPositionStillDownloadsAndInstalls() throws Exception {
        ApkDownloadManager.get().download("http://dl.example/g.apk", "com.demo.g", "{\"adID\":\"3\"}", "G");
        finishSystemDownload();
        // JSON with only adID still reaches the system download and an install started with
        // request code 8420.
        assertEquals(8420, shadowOf(main).getNextStartedActivityForResult().requestCode);
        packageAdded("com.demo.g");
        // The package-added broadcast still writes the install-completed record with the package
        // name.
        assertEquals("[9be9e6d3-cd91-431e-8891-3554cd7d0d7a|com.demo.g_完成安装]", aiolos());
    }

    private static String progress() {
        // Progress is stored as a string in the "jalnoren" shared preferences.
        return App.get().getSharedPreferences("jalnoren", Context.MODE_PRIVATE).getString("progress", null);
    }

    /** Waits until the download has ended (4 failed, 5 done), then checks the progress. */
    private static void waitFor(String value) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about five seconds, while the state is neither 4 nor 5
        // or the progress differs. A timeout falls through to the assertion and fails there.
        for (int i = 0; i < 200 && (DownloadHelper.downloadInfo.state != 4 && DownloadHelper.downloadInfo.state != 5
                || !value.equals(progress())); i++) {
            Thread.sleep(25);
        }
        assertEquals(value, progress());
    }

    @Test
    public void resourceDownloadWritesProgressAndFailsWithMinusOne() throws Exception {
        // Starts a local HTTP server that serves the bytes stored under "file:" keys below base +
        // "files/".
        String base = StubServer.start();
        StubServer.data.put("file:res.zip", new byte[3000]);
        StubServer.data.put("file:game.apk", new byte[10]);
        File dir = new File(App.get().getFilesDir(), "res");

        // A ".zip" download is written as resource.zip in the given directory, whatever the URL
        // calls it.
        DownloadHelper.download(base + "files/res.zip", dir.getPath(), ".zip");
        waitFor("100");
        assertEquals(3000, new File(dir, "resource.zip").length());

        // For ".apk" the given path is not used; the file lands as game.apk under
        // WONDERLAND_APK_PATH.
        DownloadHelper.download(base + "files/game.apk", "/any/where/game.apk", ".apk");
        waitFor("100");
        assertEquals(10, new File(C.Path.WONDERLAND_APK_PATH, "game.apk").length());

        // A missing file ends with progress "-1" and the HTTP status 404 as the error code.
        DownloadHelper.download(base + "files/missing.zip", dir.getPath(), ".zip");
        waitFor("-1");
        assertEquals(404, DownloadHelper.downloadInfo.errorCode);
    }

    @Test
    public void unzipResourceReplacesTheZip() throws Exception {
        File dir = new File(App.get().getFilesDir(), "unzip");
        dir.mkdirs();
        // A one-entry zip holding the 5-byte text "hello" at img/a.txt.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "resource.zip")));
        zip.putNextEntry(new ZipEntry("img/a.txt"));
        zip.write("hello".getBytes("UTF-8"));
        zip.close();
        // Entries are extracted under a resource folder beside the zip, keeping their paths; the
        // zip is then deleted and unzip_Status is set to "1".
        DownloadHelper.unzipResource(dir.getPath());
        assertEquals(5, new File(dir, "resource/img/a.txt").length());
        assertFalse(new File(dir, "resource.zip").exists());
        assertEquals("1", App.get().getSharedPreferences("jalnoren", Context.MODE_PRIVATE).getString("unzip_Status", null));
    }
}
