/*
 * Robolectric tests of fetching the plugin list, downloading and installing plugins, gating plugin
 * loads on versions, and the host's install events. apk() builds real plugin packages by running
 * aapt on a minimal manifest. They are then served under "file:<pkg>_<version>.jar" or written as
 * <pkg>.jar into the plugin directory. Progress is observed by polling RePlugin.getPluginVersion
 * and by reading AiolosAnalytics.records as "key|pkg|version" strings compared with the five
 * event-key constants. tearDown removes the served list and clears RePluginConfig.pluginVersions,
 * which are static and would otherwise carry into the next test.
 */
package com.jalnoren.plugin.replugin;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.replugin.manager.BabyRePluginManager;
import com.jalnoren.plugin.replugin.manager.PluginPreferences;
import com.jalnoren.plugins.pao.RePluginPao;
import com.jalnoren.stubserver.StubServer;
import com.qihoo360.replugin.RePlugin;
import com.ralbetec.jalnoren.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.jalnoren.app.TestApp.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * 插件库：获取插件列表、下载安装、加载前的版本判断、宿主安装事件
 */
@RunWith(RobolectricTestRunner.class)
public class RePluginTest {

    /**
     * Event keys, matched as the first field of each events() entry.
     */
    private static final String STARTED = "6cead5d8-6623-436b-901b-8d34202cd3f8";
    private static final String DOWNLOADED = "f86a2926-c759-4e85-8ac1-5d0d5fed9a36";
    private static final String DL_FAILED = "cb958fd0-e470-48dd-a577-30bdbba03219";
    private static final String INSTALLED = "29e18fa7-51fa-4cf0-878b-99251f7095c1";
    private static final String INSTALL_FAILED = "eb4f8040-5c7c-4147-851d-a4769370e3fa";

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AiolosAnalytics.records.clear();
    }

    @After
    public void tearDown() {
        StubServer.data.remove("plugin.list");
        RePluginConfig.pluginVersions.clear();
    }

    /** A plugin APK made by aapt: only a manifest with the package and version. */
    private static byte[] apk(String pkg, int version) throws Exception {
        // Each call uses a new temporary directory, so builds of different packages or versions
        // never overwrite each other.
        File dir = Files.createTempDirectory("plugin").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        FileOutputStream out = new FileOutputStream(manifest);
        out.write(("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg
                + "\" android:versionCode=\"" + version + "\"><application /></manifest>").getBytes("UTF-8"));
        out.close();
        File apk = new File(dir, "p.apk");
        // aapt must be on the PATH and framework-res.apk at this path. A non-zero exit code fails
        // the test.
        Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        return Files.readAllBytes(apk.toPath());
    }

    /** The server serves the jar of that plugin version. */
    private static void serveJar(String pkg, int version) throws Exception {
        StubServer.data.put("file:" + pkg + "_" + version + ".jar", apk(pkg, version));
    }

    /** The jar is already in the plugin dir. */
    private static void localJar(String pkg, int version) throws Exception {
        // The local plugin is named after the package only, so a second localJar for the same
        // package overwrites the first.
        File jar = new File(RePluginConfig.getPluginDir() + pkg + ".jar");
        jar.getParentFile().mkdirs();
        Files.write(jar.toPath(), apk(pkg, version));
    }

    private static String plugin(String pkg, int version, int state) {
        // Only the packageName, versionCode and pluginState fields are sent.
        return "{\"packageName\":\"" + pkg + "\",\"versionCode\":" + version + ",\"pluginState\":" + state + "}";
    }

    /** Aiolos events as "key|v1|v2". */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        synchronized (AiolosAnalytics.class) {
            // Each record is copied under the class lock, joined with '|' and stripped of its
            // leading "record|". For example, {"record","k","com.demo.pb","3"} becomes
            // "k|com.demo.pb|3".
            for (String[] r : new ArrayList<>(AiolosAnalytics.records)) {
                events.add(TextUtils.join("|", r).substring("record|".length()));
            }
        }
        return events;
    }

    private static void waitInstalled(String pkg, int version) throws Exception {
        // The test fails after 15 s and lists the events so far.
        long end = System.currentTimeMillis() + 15000;
        while (RePlugin.getPluginVersion(pkg) != version) {
            if (System.currentTimeMillis() > end) {
                fail(pkg + " " + version + " not installed, events " + events());
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // After the version appears, the short sleep and extra idle let the work that follows the
        // install run before the test asserts on events.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startFetchesListAndDownloadsOneNewerPluginPerCall() throws Exception {
        serveJar("com.demo.pa", 2);
        serveJar("com.demo.pb", 3);
        serveJar("com.demo.pc", 4);
        // pa has pluginState 1, and the comment below treats it as wifi-only. pb and pc have
        // pluginState 2.
        StubServer.data.put("plugin.list", "[" + plugin("com.demo.pa", 2, 1) + "," + plugin("com.demo.pb", 3, 2)
                + "," + plugin("com.demo.pc", 4, 2) + "]");

        // 移动网络：仅wifi的pa不下载，下载pb后本次不再下载pc
        network(ConnectivityManager.TYPE_MOBILE);
        Robolectric.buildActivity(Main.class).setup();
        waitInstalled("com.demo.pb", 3);
        assertEquals(-1, RePlugin.getPluginVersion("com.demo.pa"));
        assertEquals(-1, RePlugin.getPluginVersion("com.demo.pc"));
        // Preferences keep the server version even for pa, which was not downloaded.
        assertEquals(2, PluginPreferences.getInstance().getVersion("com.demo.pa"));
        assertEquals(3, PluginPreferences.getInstance().getVersion("com.demo.pb"));
        // The list request sends the host package and version.
        assertEquals("com.ralbetec.jalnoren.fingerprint", StubServer.received.get("/plugin/list").get("package"));
        assertEquals("10", StubServer.received.get("/plugin/list").get("version"));
        // Exactly three events, all for pb: none for pa or pc.
        assertEquals("[" + STARTED + "|com.demo.pb|3, " + DOWNLOADED + "|com.demo.pb|3, " + INSTALLED + "|com.demo.pb|3]",
                events().toString());

        // wifi：下载pa
        network(ConnectivityManager.TYPE_WIFI);
        // A second fetch on wifi installs pa, and pc is still left for a later call.
        BabyRePluginManager.getInstance().fetchPluginList(App.get());
        waitInstalled("com.demo.pa", 2);
        assertEquals(-1, RePlugin.getPluginVersion("com.demo.pc"));

        // 新版本下载失败：上报错误码，不安装
        StubServer.data.put("file:com.demo.pb_5.jar", "gone");
        StubServer.data.put("plugin.list", "[" + plugin("com.demo.pb", 5, 2) + "]");
        AiolosAnalytics.records.clear();
        BabyRePluginManager.getInstance().fetchPluginList(App.get());
        long end = System.currentTimeMillis() + 15000;
        // Waits up to 15 s for the first event after the records were cleared.
        while (events().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("[" + DL_FAILED + "|com.demo.pb5|404@@Not Found]", events().toString());
        // The failed download leaves pb at version 3.
        assertEquals(3, RePlugin.getPluginVersion("com.demo.pb"));
    }

    @Test
    public void gateBlocksOlderPluginsAndInstallsOrDownloadsNewerOnes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent().setClassName("com.demo.pg", "com.demo.pg.GameActivity");

        // 配置要求版本2，未安装：不能加载
        RePluginConfig.pluginVersions.put("com.demo.pg", 2);
        assertFalse(BabyRePluginManager.getInstance().canLoadPlugin(activity, "com.demo.pg"));
        localJar("com.demo.pg", 2);
        ((PluginRePlugin) PluginManager.get().getPlugin("RePlugin")).installRePlugin("com.demo.pg");
        assertTrue(BabyRePluginManager.getInstance().canLoadPlugin(activity, "com.demo.pg"));

        // 服务器有版本3且插件目录中已有：先安装，不启动；再次启动时打开
        PluginPreferences.getInstance().setVersion("com.demo.pg", 3);
        localJar("com.demo.pg", 3);
        assertTrue(BabyRePluginManager.getInstance().canLoadPlugin(activity, "com.demo.pg"));
        RePluginPao.getInstance().startActivity(activity, intent);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(3, RePlugin.getPluginVersion("com.demo.pg"));
        RePluginPao.getInstance().startActivity(activity, intent);
        assertEquals("com.demo.pg.GameActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // 服务器有版本2但本地无jar：下载后安装
        serveJar("com.demo.ph", 2);
        PluginPreferences.getInstance().setVersion("com.demo.ph", 2);
        // The first call returns false and starts the download. After the install, the same call
        // returns true.
        assertFalse(BabyRePluginManager.getInstance().loadOrUpdatePlugin(activity, "com.demo.ph"));
        waitInstalled("com.demo.ph", 2);
        assertTrue(BabyRePluginManager.getInstance().loadOrUpdatePlugin(activity, "com.demo.ph"));
    }

    @Test
    public void hostReportsInstallSuccessAndFailureWithPackageAndVersion() throws Exception {
        PluginRePlugin rePlugin = (PluginRePlugin) PluginManager.get().getPlugin("RePlugin");
        localJar("com.demo.pk", 3);
        rePlugin.installRePlugin("com.demo.pk");
        // 低版本覆盖失败
        localJar("com.demo.pk", 2);
        // A version-2 jar over the installed version 3 is reported as INSTALL_FAILED, and version
        // 3 stays.
        rePlugin.updateRePlugin("com.demo.pk");
        // 不是插件包：无包信息，不上报
        Files.write(new File(RePluginConfig.getPluginDir() + "com.demo.pl.jar").toPath(), new byte[10]);
        rePlugin.installRePlugin("com.demo.pl");

        // Only the two pk events are recorded, in this order.
        assertEquals("[" + INSTALLED + "|com.demo.pk|3, " + INSTALL_FAILED + "|com.demo.pk|2]", events().toString());
        assertEquals(3, RePlugin.getPluginVersion("com.demo.pk"));
    }
}
