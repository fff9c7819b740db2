package com.jalnoren.plugin.startupview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.jalnoren.adsdk.AdSdkPlugin;
import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.startupview.support.CloseTimer;
import com.jalnoren.plugin.startupview.support.StartupUmHelper;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.Main;
import com.ralbetec.jalnoren.fingerprint.R;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The startup screen ("StartupView" in PluginManager) shown over Main before the home page: its
 * auto-close timer and its analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupViewTest {

    @Before
    public void setUp() {
        // Cleared so that last() sees only this test's events.
        MobclickAgent.records.clear();
    }

    @Test
    public void closesAboutThreeSecondsAfterStartPauseKeepsTheCountThenTheReadyOpenScreenAdShows() {
        // A registered "Gdt" SDK plugin whose openScreenShown counter shows whether the preloaded
        // open-screen ad appears.
        AdSdkPlugin gdt = new AdSdkPlugin("Gdt", "1");
        PluginManager.get().addPlugin("Gdt", gdt);
        // Offline from the start.
        network(null);
        // 缓存的开屏配置：离线启动时预加载
        SpUtil.putString("SU_AT", "13");
        SpUtil.putString("SU_AF", "1");
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        assertNotNull(main.findViewById(R.id.tv_startup_copyright));

        // One second in the foreground, then a pause. The 10 s spent paused must not close the
        // screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        controller.pause();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNotNull(main.findViewById(R.id.tv_startup_copyright));
        // 已数过两秒，恢复后接着数
        controller.resume();
        // After resuming, the screen is still up and the ad has not been shown yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.findViewById(R.id.tv_startup_copyright));
        assertEquals(0, gdt.openScreenShown);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(main.findViewById(R.id.tv_startup_copyright));
        assertEquals(1, gdt.openScreenShown);
    }

    @Test
    public void closeTimerResetStartsTheCountOver() {
        // An array so the anonymous listener can change the count.
        final int[] ended = {0};
        CloseTimer timer = new CloseTimer(new CloseTimer.CloseTimerListener() {
            @Override
            public void onEndOfTime() {
                ended[0]++;
            }
        });
        // Worked count: tick at 0 s, tick again at 2 s, which restarts the count. At 4 s it is
        // only 2 s into the new count, so nothing has ended. At 5 s (3 s after the restart) it
        // ends once, and 10 further seconds bring no second end.
        timer.tick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        timer.tick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, ended[0]);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, ended[0]);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1, ended[0]);
    }

    @Test
    public void copyrightIsReportedWithTheReasonNoSelfAdShows() {
        network(null);
        Robolectric.buildActivity(Main.class).setup();
        assertEquals("无wifi", last("1EA67A5C5EF170FCD61A836A33586831").get("非跳转渠道_无网络"));

        // On a connected Wi-Fi network, the reason becomes the self-ad switch being off.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildActivity(Main.class).setup();
        assertEquals("关闭自媒体开关", last("1EA67A5C5EF170FCD61A836A33586831").get("非跳转渠道_WIFI"));

        // 开关打开，但没有自媒体数据，随应用带的默认图的应用已装
        SpUtil.putString("startup_state", "1");
        // A resolvable market intent turns the key into the jump-channel Wi-Fi one.
        installMarket();
        PackageInfo sibling = new PackageInfo();
        sibling.packageName = "com.ralbetec.jalnoren.puzzle";
        shadowOf(App.get().getPackageManager()).installPackage(sibling);
        Robolectric.buildActivity(Main.class).setup();
        assertEquals("无数据且默认图装完", last("1EA67A5C5EF170FCD61A836A33586831").get("跳转渠道_WIFI"));
    }

    @Test
    public void selfAdShownAndClickedByAdTypeAndOpenType() throws Exception {
        // 自家广告插件交给启动页的单龄自媒体
        current("{\"mediaType\":\"3\",\"mediaAge\":\"3\",\"adID\":\"7\",\"appKey\":\"com.example.a\",\"openType\":\"2\"}");
        // Show events (false) for a self ad with age 3 and openType "2". The adID "7" is reported
        // under the age attribute and under the open-web-page attribute.
        StartupUmHelper.INSTANCE.sendAdEvent(false);
        StartupUmHelper.INSTANCE.sendSelfAdEvent(false);
        assertEquals("7", last("488cada247f640ce814cf72f51e115ff").get("3岁"));
        assertEquals("7", last("F1CF6AE55C343D469D3158E63701FFED").get("打开网页"));

        // 跳转渠道的点击；默认图报appKey
        installMarket();
        // A default-type ad reports its appKey in the show event. With a market present, the click
        // reports the adID under the direct-download attribute.
        current("{\"adType\":\"default\",\"adID\":\"9\",\"appKey\":\"com.example.b\",\"openType\":\"1\"}");
        StartupUmHelper.INSTANCE.sendAdEvent(true);
        StartupUmHelper.INSTANCE.sendSelfAdEvent(true);
        assertEquals("com.example.b", last("6A78B6C861B96977AF76380EF01B7583").get("默认图"));
        assertEquals("9", last("1FD7C4302E61FF600854C46B6B803CA1").get("直接下载"));

        // 打开方式为"0"的点击不统计
        current("{\"mediaType\":\"2\",\"adID\":\"5\",\"openType\":\"0\"}");
        // The record count is taken before the call, so an unchanged size proves that the openType
        // "0" click added no event.
        int before = MobclickAgent.records.size();
        StartupUmHelper.INSTANCE.sendSelfAdEvent(true);
        assertEquals(before, MobclickAgent.records.size());
    }

    private static void network(NetworkInfo info) {
        // Passing null clears the active network, which reads as no connection.
        shadowOf((ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private static void current(String json) throws Exception {
        // currentAd is private on the INSTANCE singleton.
        Field field = StartupManager.class.getDeclaredField("currentAd");
        field.setAccessible(true);
        field.set(StartupManager.INSTANCE, new Gson().fromJson(json, ADMediaBean.class));
    }

    /** Attributes of the last event with this id. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> last(String id) {
        // Searches from the end so the newest event with the id wins.
        for (int i = MobclickAgent.records.size() - 1; i >= 0; i--) {
            if (id.equals(MobclickAgent.records.get(i)[1])) {
                return (Map<String, String>) MobclickAgent.records.get(i)[2];
            }
        }
        throw new AssertionError("no event " + id);
    }

    /** 装一个应用商店，使渠道（商店）下载可用 */
    private static void installMarket() {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "com.example.store.Details";
        shadowOf(App.get().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + App.get().getPackageName())), store);
    }
}
