/*
 * Drives the ad plugin through whole app starts under Robolectric. Each test fills StubServer.data
 * with the switch, config and list answers, builds Main, then idles the main looper until the
 * expected analytics records appear in MobclickAgent.records. setUp resets the singletons' token
 * fields by reflection and registers new AdSdkPlugin objects before each test; the offline half of
 * the first test calls setUp again for the same reset. Assertions go through has and hasMap, which
 * scan recorded events by id and label or by map entry. await bounds each wait to about ten
 * seconds.
 */
package com.jalnoren.plugin.admanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnoren.adsdk.AdSdkPlugin;
import com.jalnoren.app.App;
import com.jalnoren.app.TestApp;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.admanager.c.AdPluginManager;
import com.jalnoren.plugin.admanager.manager.TokenManager;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.stubserver.StubServer;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.ralbetec.jalnoren.EngineActivity;
import com.ralbetec.jalnoren.Main;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.Set;

import static com.jalnoren.app.TestApp.eventCount;
import static com.jalnoren.app.TestApp.setField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad plugin ("AdManager" in PluginManager): start-up requests against the stub ad server, the
 * encrypted ad list, banner, open-screen ad, close button and the time away after an ad tap.
 * Third-party ad SDKs are AdSdkPlugin stand-ins registered under their adapter names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AdManagerTest {

    /**
     * Switch answer template. The first %s fills thirdAd.banner and the second fills pay.vipState,
     * so String.format(SWITCH, "1", "0") turns the banner on with vipState 0. startUp is fixed at
     * "1" and netWork at "0".
     */
    private static final String SWITCH = "{\"ad\":{},\"media\":{},\"thirdAd\":{\"banner\":\"%s\",\"startUp\":\"1\",\"netWork\":\"0\"},"
            + "\"pay\":{\"vipState\":\"%s\"}}";
    /**
     * Config keyed by position: "17" holds advertiserType 11 then 2, and "1" holds one entry with
     * type 13 and unit1. The SDK objects below are registered with "7" and "1", the adFormat
     * values of the second "17" entry and of the "1" entry.
     */
    private static final String CONFIG = "[{\"17\":[{\"advertiserType\":\"11\",\"adFormat\":\"9\"},{\"advertiserType\":\"2\",\"adFormat\":\"7\"}],"
            + "\"1\":[{\"advertiserType\":\"13\",\"adFormat\":\"1\",\"adAppId\":\"app1\",\"adUnitId\":\"unit1\"}]}]";

    /**
     * Made anew in each setUp, so state such as openScreenShown and the ready flag belongs to one
     * test only.
     */
    private AdSdkPlugin baidu;
    private AdSdkPlugin gdt;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // 上一个测试的请求都回来后再开始，它们的事件不算进本测试
        TestApp.settleRequests();
        // Drops earlier answers and the captured list request, so a null ad.list.request shows
        // that this test sent no list request.
        for (String key : new String[]{"ad.switch", "ad.config", "ad.list", "ad.list.status", "ad.list.request"}) {
            StubServer.data.remove(key);
        }
        // 每个测试是一个新进程：广告单例从头开始
        setField(AdPluginManager.getInstance(), "tokenReady", false);
        setField(AdPluginManager.getInstance(), "tokenReceived", false);
        setField(AdPluginManager.getInstance(), "token", null);
        // Cleared together with the AdPluginManager token fields, so both singletons look
        // untouched at the next start.
        setField(TokenManager.getInstance(), "requested", false);
        baidu = new AdSdkPlugin("BaiduMobAds", "7");
        gdt = new AdSdkPlugin("Gdt", "1");
        // Registered under the adapter names that the banner and open-screen records carry as
        // labels, for example "BaiduMobAds".
        PluginManager.get().addPlugin("BaiduMobAds", baidu);
        PluginManager.get().addPlugin("Gdt", gdt);
        Settings.Secure.putString(App.get().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // Cleared last so has, hasMap and the event counts see only this test's events.
        MobclickAgent.records.clear();
    }

    @Test
    public void startUpAsksTokenSwitchAndConfigThenTheListOnceOfflineUsesTheCache() throws Exception {
        StubServer.data.put("ad.switch", String.format(SWITCH, "1", "0"));
        StubServer.data.put("ad.config", CONFIG);
        StubServer.data.put("ad.list", "[{\"adType\":\"17\",\"province\":\"p\",\"city\":\"c\"}]");
        Robolectric.buildActivity(Main.class).setup();
        // Waits for three things: the server captured a list request body, an event with the first
        // id was recorded with any label, and SU_AT was stored from the config.
        await(new Check() {
            public boolean ok() {
                return StubServer.data.get("ad.list.request") != null && has("1412D5C906AC3C4A0B8F0C8DE2CB92E8", null)
                        && !SpUtil.getString("SU_AT", "").isEmpty();
            }
        });
        // 列表在令牌和总开关都回来后只请求一次
        assertEquals(1, eventCount("638B09EBED74EC990B04258AB7E0DA8F"));
        // Mirrors thirdAd.banner "1" from the SWITCH answer.
        assertEquals("1", SpUtil.getString("thirdad_banner_state", ""));
        // The body is one list field of pipe-separated values starting with the package name;
        // comparing the whole string pins that format.
        assertEquals("{\"list\":\"com.ralbetec.jalnoren.fingerprint|2||1|0|\"}", StubServer.data.get("ad.list.request"));
        // 条幅选第一个有插件支持的配置并预加载；开屏配置留给下次启动
        assertTrue(has("D7FE6AF07740AD3C39DAC493D2860B8B", "BaiduMobAds"));
        assertTrue(has("CB72F632D2445301029580B0543C4D22", "2"));
        assertEquals("13", SpUtil.getString("SU_AT", ""));
        assertEquals("unit1", SpUtil.getString("SU_UI", ""));
        // The open-screen config is only stored for the next start, so nothing is loaded on the
        // Gdt object yet.
        assertFalse(gdt.isOpenScreenReady());

        // 离线：不发请求，条幅用渠道默认配置，开屏用缓存
        setUp();
        // A null active network makes this start offline.
        shadowOf((ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Cached open-screen config: type 13 and format 1; format 1 matches the "1" that Gdt was
        // registered with.
        SpUtil.putString("SU_AT", "13");
        SpUtil.putString("SU_AF", "1");
        Robolectric.buildActivity(Main.class).setup();
        // No server answer is expected, so one idle of the main looper replaces await.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(has("CB72F632D2445301029580B0543C4D22", "无网络"));
        assertTrue(has("D7FE6AF07740AD3C39DAC493D2860B8B", "BaiduMobAds"));
        assertTrue(AdManagerPao.isOpenScreenReady());
        assertEquals(0, eventCount("638B09EBED74EC990B04258AB7E0DA8F"));
        assertNull(StubServer.data.get("ad.list.request"));
    }

    @Test
    public void adListRetriesExpiredTokenWithANewOneOtherAnswersFallBack() throws Exception {
        StubServer.data.put("ad.switch", String.format(SWITCH, "1", "0"));
        StubServer.data.put("ad.list", "[]");
        Robolectric.buildActivity(Main.class).setup();
        await(new Check() {
            public boolean ok() {
                return eventCount("1412D5C906AC3C4A0B8F0C8DE2CB92E8") == 1;
            }
        });
        // 服务器令牌过期：1008，换新令牌后重发
        Set<?> tokens = (Set<?>) StubServer.data.get("ad.tokens");
        tokens.clear();
        AdPluginManager.getInstance().requestAdList("0");
        await(new Check() {
            public boolean ok() {
                return eventCount("1412D5C906AC3C4A0B8F0C8DE2CB92E8") == 2;
            }
        });
        // The fallback record carries -997_1008, and the refilled set shows a new token was issued
        // for the retry.
        assertTrue(has("343EA1D44C7481F635EF26419EE3FEB9", "-997_1008"));
        assertFalse(tokens.isEmpty());

        // Each pair is a forced ad.list.status and the fallback label it should produce: status 0
        // gives -994 and status 5 gives -996_5.
        for (final String[] answer : new String[][]{{"0", "-994"}, {"5", "-996_5"}}) {
            StubServer.data.put("ad.list.status", answer[0]);
            AdPluginManager.getInstance().requestAdList("0");
            await(new Check() {
                public boolean ok() {
                    return has("343EA1D44C7481F635EF26419EE3FEB9", answer[1]);
                }
            });
        }
        // Still two: neither status brings another event with this id, unlike the 1008 retry.
        assertEquals(2, eventCount("1412D5C906AC3C4A0B8F0C8DE2CB92E8"));
    }

    @Test
    public void aFailedKeyFetchIsMadeAgainAtTheNextStart() throws Exception {
        StubServer.data.put("ad.switch", String.format(SWITCH, "1", "0"));
        StubServer.data.put("ad.list", "[]");
        // 服务器出错：公钥请求失败
        String server = System.getProperty("jalnoren.server");
        // Appending down/ to the server base makes the first start's requests fail; settleRequests
        // waits for those failures before the property is restored.
        System.setProperty("jalnoren.server", server + "down/");
        Robolectric.buildActivity(Main.class).setup();
        TestApp.settleRequests();
        System.setProperty("jalnoren.server", server);
        // The second start uses the restored address and must reach the list request, or await
        // fails with "timed out".
        Robolectric.buildActivity(Main.class).setup();
        await(new Check() {
            public boolean ok() {
                return StubServer.data.get("ad.list.request") != null;
            }
        });
    }

    @Test
    public void bannerShownWhenAllowedAndRemovedByTheEngine() throws Exception {
        final Main main = startWithConfig("1", "0");
        // The route returns a JSON object whose data field is true when showBanner was accepted.
        assertEquals(true, new JSONObject(EngineActivity.callRoute("platform", "showBanner", null)).get("data"));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = main.findViewById(android.R.id.content);
        // The banner container is the last child added to the content view.
        LinearLayout banner = (LinearLayout) content.getChildAt(content.getChildCount() - 1);
        assertEquals(1, banner.getChildCount());
        // The ad view is 320dp wide after conversion by UIUtil.dip2Px.
        assertEquals(UIUtil.dip2Px(320), banner.getChildAt(0).getLayoutParams().width);
        assertTrue(has("B2FE2671CAA3F0AD1329214F358234AE", "展示调用成功"));
        assertTrue(has("B40747BD4C6A494184D36EA01965ECBC", "BaiduMobAds"));

        EngineActivity.callRoute("platform", "removeBanner", null);
        shadowOf(Looper.getMainLooper()).idle();
        // removeBanner hides the container and takes the ad view out, leaving no children.
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void bannerBlockedBySwitchOrNetwork() throws Exception {
        // With banner switch "0", showBanner is refused with label 开关关闭. With no network it is
        // then refused with 无网络, and neither call records the success label.
        startWithConfig("0", "0");
        AdManagerPao.showBanner();
        assertTrue(has("B2FE2671CAA3F0AD1329214F358234AE", "开关关闭"));
        shadowOf((ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AdManagerPao.showBanner();
        assertTrue(has("B2FE2671CAA3F0AD1329214F358234AE", "无网络"));
        assertFalse(has("B2FE2671CAA3F0AD1329214F358234AE", "展示调用成功"));
    }

    @Test
    public void closeButtonShownWhenPayIsOpenAndItsTapReported() throws Exception {
        // An empty Pay plugin together with vipState "1" is what this test needs for the close
        // button to appear.
        PluginManager.get().addPlugin("Pay", new BasePlugin() {
        });
        Main main = startWithConfig("1", "1");
        // Set before showBanner so the banner is built for a vertical screen.
        App.get().isCurScreenVertical = true;
        AdManagerPao.showBanner();
        ViewGroup content = main.findViewById(android.R.id.content);
        LinearLayout banner = (LinearLayout) content.getChildAt(content.getChildCount() - 1);
        // Child 1 of the container is the close TextView; child 0 is the ad view.
        TextView close = (TextView) banner.getChildAt(1);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(UIUtil.dip2Px(43), close.getLayoutParams().width);
        assertTrue(has("C5CE7DCB06DEE952B1B4F1789F8B1D55", "关闭广告按钮曝光"));
        close.performClick();
        assertTrue(has("C5CE7DCB06DEE952B1B4F1789F8B1D55", "关闭广告按钮点击"));
    }

    @Test
    public void openScreenAdPreloadedShownItsCallbacksAndTimeAwayReported() throws Exception {
        // Offline start with a cached Gdt config, so the open-screen ad is preloaded without any
        // request.
        shadowOf((ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SpUtil.putString("SU_AT", "13");
        SpUtil.putString("SU_AF", "1");
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(has("D7FE6AF07740AD3C39DAC493D2860B8B", "Gdt"));
        assertTrue(has("B40747BD4C6A494184D36EA01965ECBC", "Gdt"));
        assertTrue(AdManagerPao.isOpenScreenReady());
        AdManagerPao.showOpenScreen();
        assertEquals(1, gdt.openScreenShown);

        gdt.clickOpenScreen();
        assertTrue(has("473265EA7578AE86D5C4102D9DFB5473", "Gdt"));
        assertTrue(has("2F69297A5EB448D6098785C5E3B21EEE", "Gdt"));
        // 回到应用：上报离开时长
        Thread.sleep(1100);
        controller.pause().resume();
        assertTrue(hasMap("F322432A3C275B6CAC776F1409947B36", "Gdt", "0-10s"));
        // One tap yields one time-away report.
        assertEquals(1, eventCount("F322432A3C275B6CAC776F1409947B36"));

        // A load failure is recorded with its message under the Gdt key and clears the ready
        // state.
        gdt.failOpenScreen("no fill");
        assertTrue(hasMap("5AF0FDAD6B662F83584E89791B391B4C", "Gdt", "no fill"));
        assertFalse(AdManagerPao.isOpenScreenReady());
    }

    @Test
    public void bannerTapTimeAwayReportedOnReturn() throws Exception {
        Main main = startWithConfig("1", "0");
        AdManagerPao.showBanner();
        baidu.clickBanner();
        assertTrue(has("473265EA7578AE86D5C4102D9DFB5473", "BaiduMobAds"));
        Thread.sleep(1100);
        // Calling resetAds directly makes the time-away report for the banner tap, with no
        // activity resume.
        AdPluginManager.getInstance().resetAds();
        assertTrue(hasMap("F322432A3C275B6CAC776F1409947B36", "BaiduMobAds", "0-10s"));
    }

    /** Starts Main with the given third-party banner and pay switches and the config, and waits for the banner preload. */
    private Main startWithConfig(String banner, String pay) throws Exception {
        StubServer.data.put("ad.switch", String.format(SWITCH, banner, pay));
        StubServer.data.put("ad.config", CONFIG);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        await(new Check() {
            public boolean ok() {
                return has("D7FE6AF07740AD3C39DAC493D2860B8B", "BaiduMobAds") && !SpUtil.getString("SU_AT", "").isEmpty();
            }
        });
        // 缓存的配置也会让上面的条件先成立：等开关和配置的应答都回来
        TestApp.settleRequests();
        return main;
    }

    private interface Check {
        boolean ok();
    }

    /**
     * Polls up to 1000 times, idling the main looper and sleeping 10 ms each round (about ten
     * seconds). It then checks once more, so a check that is still false fails with "timed out".
     */
    private static void await(Check check) throws InterruptedException {
        for (int i = 0; i < 1000 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", check.ok());
    }

    /**
     * Each record is an Object array with the event id at index 1 and a map at index 2. A null
     * label matches any record with that id.
     */
    private static boolean has(String id, String label) {
        for (Object[] record : MobclickAgent.records) {
            if (id.equals(record[1]) && (label == null || label.equals(((Map<?, ?>) record[2]).get("label")))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like has, but compares any map key, such as an adapter name holding a time bucket like
     * "0-10s".
     */
    private static boolean hasMap(String id, String key, String value) {
        for (Object[] record : MobclickAgent.records) {
            if (id.equals(record[1]) && value.equals(((Map<?, ?>) record[2]).get(key))) {
                return true;
            }
        }
        return false;
    }
}
