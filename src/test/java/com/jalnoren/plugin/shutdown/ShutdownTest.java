/*
 * Robolectric tests of the exit dialogs reached through the engine's "system/exit" route. setUp
 * starts StubServer, enables ShutdownState, clears the analytics record lists and the game
 * callbacks, and replaces the "MagicView" plugin with one that logs every playAnimationByType call
 * into animations. It then builds Main. exit() calls the route and idles the main looper so the
 * posted dialog is showing before ShadowDialog's latest dialog is returned. event and aiolos
 * search the recorded analytics calls. Each test prepares different local state (none, a
 * downloaded picture ad, a downloaded APK) and checks the dialog that exit then produces.
 */
package com.jalnoren.plugin.shutdown;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;

import com.google.gson.Gson;
import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.app.TestApp;
import com.jalnoren.bean.JsonInfoBean;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.managers.TimerManager;
import com.jalnoren.plugin.babybusad.adlist.AdListLoader;
import com.jalnoren.plugin.babybusad.manager.AdManager;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugin.parentcenter.manager.QuantitativeTableManager;
import com.jalnoren.plugin.shutdown.state.ShutdownState;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.stubserver.StubServer;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.PathUtil;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.EngineActivity;
import com.ralbetec.jalnoren.Main;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.jalnoren.app.TestApp.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The exit plugin ("Shutdown"), reached from the engine's "exit" route: plain dialog, own-ad
 * picture dialog and local APK dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ShutdownTest {

    /**
     * Rebuilt in every setUp, so finishing checks apply only to this test's activity.
     */
    private Main main;
    /** 主界面小伙伴动画的调用 */
    private final List<String> animations = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        ShutdownState.getInstance().setEnabled(true);
        MobclickAgent.records.clear();
        AiolosAnalytics.records.clear();
        EngineActivity.gameCallbacks.clear();
        // Registered under "MagicView" before Main is built. Lookups by that name during the test
        // reach this recorder, which stores each call as "type:str".
        PluginManager.get().addPlugin("MagicView", new PluginMagicView() {
            @Override
            public void playAnimationByType(int type, String str) {
                animations.add(type + ":" + str);
            }
        });
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    private static Dialog exit() {
        EngineActivity.callRoute("system", "exit", "{}");
        // The dialog is shown through work posted to the main looper. Without idling,
        // getLatestDialog could return an older dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** 友盟事件id下key的值，没有时为null */
    private static Object event(String id, String key) {
        // Each record holds the event id at index 1 and the attribute map at index 2. The first
        // match in recording order wins, and null is returned when no event has that key.
        for (Object[] r : MobclickAgent.records) {
            if (id.equals(r[1]) && ((Map<?, ?>) r[2]).containsKey(key)) {
                return ((Map<?, ?>) r[2]).get(key);
            }
        }
        return null;
    }

    private static boolean aiolos(String key, String value) {
        // Records are string arrays with the key at index 1 and the value at index 2. True if any
        // record matches both.
        for (String[] r : AiolosAnalytics.records) {
            if (key.equals(r[1]) && value.equals(r[2])) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void plainDialogCancelsOrExitsTheGame() throws Exception {
        // The timer is started first so the sure button can be shown to stop it.
        TimerManager.get().startTime();
        Dialog dialog = exit();
        assertTrue(dialog.isShowing());
        // 加载时长上报
        assertEquals("0-0.5s", event("B31831BAB1CD0EA81E12D71A12B7FC59", NetUtil.getNetString()));
        // 弹窗未关闭时不再弹
        assertSame(dialog, exit());

        // Cancel closes the dialog, plays exactly one animation (type 1, "showTreasureBox") and
        // leaves Main running.
        dialog.findViewById(R.id.tv_exit_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList("1:showTreasureBox"), animations);
        assertFalse(main.isFinishing());

        // Once the first dialog is closed, exit builds a new instance instead of returning it.
        Dialog again = exit();
        assertNotSame(dialog, again);
        again.findViewById(R.id.tv_exit_sure).performClick();
        assertFalse(again.isShowing());
        assertFalse(TimerManager.get().isTiming());
        // Index 0 is the exit callback because setUp emptied gameCallbacks.
        assertEquals("EXIT_GAME_CALLBACK", EngineActivity.gameCallbacks.get(0)[0]);
        // isCloseGame is private, so it is read by reflection from the INSTANCE singleton.
        Field closed = QuantitativeTableManager.class.getDeclaredField("isCloseGame");
        closed.setAccessible(true);
        assertTrue((Boolean) closed.get(QuantitativeTableManager.INSTANCE));
        assertTrue(main.isFinishing());
        // ShadowProcess records a kill of this process's own pid instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void pictureDialogOpensTheLinkOnWifiOnly() throws Exception {
        // 自家广告插件从服务器取退屏自媒体，新进程
        SpUtil.putString("shutdown_state", "1");
        // Wi-Fi is on while the ad data and image are fetched.
        wifi(true);
        AdManager.getInstance().age = "3";
        // Sets every field of AdManager whose type is AdListLoader, or a subtype of it, to null.
        // This drops loader state left on the singleton by earlier tests in this process.
        for (Field f : AdManager.class.getDeclaredFields()) {
            if (AdListLoader.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                f.set(AdManager.getInstance(), null);
            }
        }
        // Times are in seconds. With startTime 100 s ago and endTime 10000 s ahead, the ad is
        // active now.
        long now = System.currentTimeMillis() / 1000;
        // showApps names this app's package. openType "1" goes with the openUrl checked after the
        // picture tap, and appKey "com.a" is the value the analytics checks look for.
        String ad = "{\"id\":\"id1\",\"ident\":\"p1\",\"adType\":\"selfad\",\"mediaType\":\"2\",\"showApps\":\"" + App.get().packName
                + "\",\"channel\":\"\",\"regionCountry\":\"中国\",\"image\":\"img/p1.png\",\"startTime\":\"" + (now - 100)
                + "\",\"endTime\":\"" + (now + 10000) + "\",\"updateTime\":\"7\",\"showNum\":\"3\",\"openType\":\"1\""
                + ",\"openUrl\":\"http://example.invalid/p1\",\"appKey\":\"com.a\",\"appName\":\"A\"}";
        File image = new File(C.Path.SELF_PATH + "/bb_zmt/shutdown/p1/p1.png");
        // SELF_PATH 在进程里只取一次：前面测试下载的同名图片要先删，才等得到这次的下载
        BBFileUtil.removeDirectory(image.getParent());
        // StubServer serves "file:" keys as downloads. The picture is a single byte.
        StubServer.data.put("file:img/p1.png", new byte[]{1});
        // The zip holds one JSON entry, named by buildKey("2"), that wraps the ad in a "common"
        // array.
        StubServer.data.put("file:exit2.zip", TestApp.zip(AdManager.getInstance().buildKey("2") + ".json", "{\"common\":[" + ad + "]}"));
        // Hands the ad system an entry of type "2" that points at exit2.zip, which starts the
        // fetch and the image download.
        BBAdSystemPao.onHandleData(Collections.singletonList(new Gson().fromJson(
                "{\"adType\":\"2\",\"file\":\"exit2.zip\",\"updatetime\":\"1\",\"province\":\"广东\",\"city\":\"深圳\"}", JsonInfoBean.class)), "2");
        // Waits for the download for up to 200 × 50 ms = 10 s, idling the looper on every step.
        for (int i = 0; i < 200 && !image.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(image.exists());

        // Wi-Fi is turned off before exit so the play tap below meets the no-Wi-Fi branch.
        wifi(false);
        Dialog dialog = exit();
        assertTrue(dialog.findViewById(R.id.iv_pic) != null);
        // 展示次数和广告事件
        assertEquals("1", SpUtil.getString("selfad_2_p1", ""));
        assertTrue(aiolos("A817D6AF-E01B-F37E-6CD5-462CC746AC2A", "com.a"));
        // With no Wi-Fi, play only shows the no-Wi-Fi toast and the dialog stays open.
        dialog.findViewById(R.id.iv_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(App.get().getString(R.string.no_wifi_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        wifi(true);
        // With Wi-Fi back, tapping the picture starts an activity whose data is the openUrl,
        // records the click event and closes the dialog. The shutdown switch stays enabled.
        dialog.findViewById(R.id.iv_pic).performClick();
        assertEquals("http://example.invalid/p1", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(aiolos("AF4B3591-FEDA-6467-85DB-53DA7A0AC756", "com.a"));
        assertFalse(dialog.isShowing());
        assertTrue(ShutdownState.getInstance().isEnabled());
    }

    @Test
    public void apkDialogInstallsTheDownloadOrLaunchesTheApp() throws Exception {
        // The APK is a zip with one manifest entry, written at the path PathUtil gives for the
        // package. A one-byte icon goes beside it.
        new File(C.Path.APK_PATH).mkdirs();
        FileOutputStream apk = new FileOutputStream(PathUtil.getApkPath("com.demo.game"));
        apk.write(TestApp.zip("AndroidManifest.xml", "m"));
        apk.close();
        new File(C.Path.ICON_PATH).mkdirs();
        FileOutputStream icon = new FileOutputStream(PathUtil.getIconPath("com.demo.game"));
        icon.write(1);
        icon.close();

        // 第一次退出就是apk退出框
        Dialog dialog = exit();
        // The first exit already shows the APK dialog and reports the package under the
        // downloaded-but-not-installed attribute.
        assertEquals("com.demo.game", event("6CE1ACD1A517450081E751F4B7CCF255", "下载未安装"));
        // Play with the file present starts an install intent whose data ends with the package's
        // .apk name.
        dialog.findViewById(R.id.iv_play).performClick();
        assertEquals("com.demo.game", event("B1D3282C24224DB8B56A5A9533E3F4C6", "马上玩"));
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertTrue(install.getDataString().endsWith("com.demo.game.apk"));

        // 文件已删除但应用已装上：启动应用
        new File(PathUtil.getApkPath("com.demo.game")).delete();
        // Registering the package plus a MAIN/LAUNCHER activity lets a launch intent for
        // com.demo.game resolve.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.demo.game";
        shadowOf(App.get().getPackageManager()).installPackage(info);
        ComponentName start = new ComponentName("com.demo.game", "com.demo.game.Start");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(App.get().getPackageManager()).addActivityIfNotPresent(start);
        shadowOf(App.get().getPackageManager()).addIntentFilterForActivity(start, filter);
        // With the file gone and the app installed, a tap on rl_click launches the app and reports
        // the icon attribute.
        dialog.findViewById(R.id.rl_click).performClick();
        assertEquals("com.demo.game", event("B1D3282C24224DB8B56A5A9533E3F4C6", "图标"));
        // The launch comes from the application context, so it is read from App's shadow, not from
        // Main's.
        assertEquals("com.demo.game", shadowOf(App.get()).getNextStartedActivity().getComponent().getPackageName());
    }
}
