/*
 * Drives engine routes end to end. Each test passes a route name, method and JSON parameter string
 * to EngineActivity.callRoute and parses the JSON reply. It then checks the reply's code and data
 * along with side effects: started intents, the static analytics record lists, stored settings,
 * files and logs. The default locale and both record lists are global, so they are restored or
 * cleared around every test.
 */
package com.jalnoren.bbmodule.system.route;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.EngineActivity;
import com.ralbetec.jalnoren.Main;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Engine routes through the router, called as the engine calls them (EngineActivity.callRoute).
 */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    private App app;

    /**
     * Captured when the test instance is built, before a test changes the JVM-wide default, so
     * tearDown can put it back for later tests.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Before
    public void setUp() {
        // The running application instance, so shadowOf(app) sees activities that routes start
        // from the application context.
        app = App.get();
        // Both record lists are static and keep growing across calls; clearing them lets each test
        // assert indexes starting at zero.
        AiolosAnalytics.records.clear();
        MobclickAgent.records.clear();
    }

    /**
     * Returns the whole reply so the error tests can read a non-success code without the helper
     * failing.
     */
    private static JSONObject call(String route, String method, String params) throws Exception {
        return new JSONObject(EngineActivity.callRoute(route, method, params));
    }

    private static Object data(String route, String method, String params) throws Exception {
        JSONObject res = call(route, method, params);
        // The full reply is the assertion message, so a failing route shows its code in the
        // output. The returned data may be a string, number, boolean or JSONObject.NULL, and
        // callers compare it directly.
        assertEquals(res.toString(), RouteCode.SUCCESS, res.getInt("code"));
        return res.get("data");
    }

    private Intent nextStarted() {
        // Pops the next intent started through the application; each call consumes one, so reads
        // must follow the order the routes ran.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void platformRoutes() throws Exception {
        // 随应用带的适龄（meta-data APP_AGE）
        assertEquals("3", data("platform", "getAppAge", null));
        Locale.setDefault(new Locale("zh", "TW"));
        // With zh_TW the group is "zht", while zh_CN below gives "zh".
        assertEquals("zht", data("platform", "getLangGroup", null));
        Locale.setDefault(Locale.CHINA);
        assertEquals("zh", data("platform", "getLangGroup", null));
        // 没有家长中心插件时未登录
        assertEquals("未登录", data("platform", "getAge4Umeng", null));
        // 广告插件未加载
        data("platform", "requestAdList", "{\"type\":\"1\"}");
        // requestAdList above still succeeds without the ad plugin, and the data routes answer
        // with an empty string and JSON null rather than an error code.
        assertEquals("", data("platform", "getADData", "{\"kind\":\"1\"}"));
        assertEquals(JSONObject.NULL, data("platform", "getDefaultData", "{\"kind\":\"1\"}"));
        // An unknown place is INVALID_PARAM, a different code from the PARAM_ERROR given for
        // unparseable or incomplete parameters.
        assertEquals(RouteCode.INVALID_PARAM, call("platform", "showVerify", "{\"place\":\"x\"}").getInt("code"));
    }

    @Test
    public void webNavigatorOpensTheUrlInTheBrowser() throws Exception {
        // This route starts the browser from the Main activity, so the intent is read from that
        // activity's shadow, not from the application.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        data("platform", "openWebNavigator", "{\"url\":\"http://127.0.0.1/w\",\"type\":1}");
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/w", browser.getDataString());
        // Without a url this route answers INVALID_PARAM, whereas openBrowser with no url answers
        // FAILED in the errors test.
        assertEquals(RouteCode.INVALID_PARAM, call("platform", "openWebNavigator", "{\"type\":1}").getInt("code"));
    }

    @Test
    public void analyticsRoutesReachTheWrappers() throws Exception {
        data("analytics", "aiolosRecordEvent", "{\"var1\":\"a\",\"var2\":\"b\",\"var3\":\"\"}");
        data("analytics", "aiolosStartEvent", "{\"var1\":\"s\"}");
        data("analytics", "aiolosEndEvent", "{\"var1\":\"s\"}");
        // The empty var3 is left out, so the record holds only the two non-empty values.
        assertArrayEquals(new String[]{"record", "a", "b"}, AiolosAnalytics.records.get(0));
        assertArrayEquals(new String[]{"start", "s"}, AiolosAnalytics.records.get(1));
        assertArrayEquals(new String[]{"end", "s"}, AiolosAnalytics.records.get(2));

        data("analytics", "umengSendEvent", "{\"eventName\":\"e1\",\"desc\":\"d\"}");
        data("analytics", "umengBeginPage", "{\"pageName\":\"p\"}");
        data("analytics", "umengEndPage", "{\"pageName\":\"p\"}");
        data("analytics", "umengOnEventBegin", "{\"eventName\":\"t\",\"key\":\"k\",\"value\":\"v\"}");
        data("analytics", "umengOnEventEnd", "{\"eventName\":\"t\",\"key\":\"k\",\"value\":\"v\"}");
        data("analytics", "umengEventValueWithMap", "{\"id\":\"n\",\"key\":\"k\",\"value\":\"v\",\"du\":7}");
        data("analytics", "umengEventValueWithAge", "{\"id\":\"g\",\"value\":\"v\",\"du\":2}");
        // Rows are type, id, map text, duration; only indexes 1 to 3 are compared, and a null
        // duration skips that check. Seven calls give these five rows plus the age event:
        // umengOnEventBegin adds no record, and the timed event t is recorded once, by
        // umengOnEventEnd.
        Object[][] expected = {
                {"event", "e1", "{label=d}", 0}, {"pageStart", "p", "{}", 0}, {"pageEnd", "p", "{}", 0},
                {"value", "t", "{k=v}", null}, {"value", "n", "{k=v}", 7}};
        for (int i = 0; i < expected.length; i++) {
            Object[] r = MobclickAgent.records.get(i);
            assertEquals(expected[i][1], r[1]);
            assertEquals(expected[i][2], r[2].toString());
            if (expected[i][3] != null) {
                assertEquals(expected[i][3], r[3]);
            }
        }
        // Record 5 comes from umengEventValueWithAge; its age attribute holds the same
        // not-logged-in text that getAge4Umeng returned.
        Map age = (Map) MobclickAgent.records.get(5)[2];
        assertEquals("未登录", age.get("age"));
        // 结束一个没有开始的计时事件不上报
        data("analytics", "umengOnEventEnd", "{\"eventName\":\"x\",\"key\":\"k\",\"value\":\"v\"}");
        // The count stays at the six records above, so the unmatched end added nothing.
        assertEquals(6, MobclickAgent.records.size());
    }

    @Test
    public void systemRoutes() throws Exception {
        app.METADATA.putInt("SOME_INT", 42);
        // parmType selects the typed read, so INT returns the Integer 42, not a string.
        assertEquals(42, data("system", "getMetaData", "{\"key\":\"SOME_INT\",\"parmType\":\"INT\"}"));
        assertEquals(app.getPackageName(), data("system", "getPackageName", null));
        Locale.setDefault(Locale.CHINA);
        assertEquals("CN", data("system", "getCountry", null));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-1");
        assertEquals("aid-1", data("system", "getAndroidId", null));
        // getNewDeviceId returns the Android ID set just above.
        assertEquals("aid-1", data("system", "getNewDeviceId", null));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei-9");
        assertEquals("imei-9", data("system", "getOldDeviceId", null));
        String guid = (String) data("system", "getGUID", null);
        // A 36-character hyphenated UUID string; the second call must give the same value, so the
        // id is kept after the first call.
        assertEquals(36, guid.length());
        assertEquals(guid, data("system", "getGUID", null));

        // 100 total, 20 free and 10 available blocks; with the 4096-byte block size the test
        // assumes, total is 409600 and available is 40960. The available count is used, not the
        // free one, and sizes come back as decimal strings.
        ShadowStatFs.registerStats(C.Path.SD_PATH, 100, 20, 10);
        assertEquals("" + 100L * 4096, data("system", "getSDTotalSize", null));
        assertEquals("" + 10L * 4096, data("system", "getSDCardAvailaleSize", null));
        assertEquals(C.Path.SD_PATH, data("system", "getSDCardPath", null));

        SpUtil.putInt("lv", 5);
        // getStringForKey with parmType "int" returns the integer stored through SpUtil as a
        // number.
        assertEquals(5, data("system", "getStringForKey", "{\"key\":\"lv\",\"parmType\":\"int\"}"));

        data("system", "setKeyChain", "{\"key\":\"k1\",\"value\":\"v1\"}");
        assertEquals("v1", data("system", "getKeyChain", "{\"key\":\"k1\"}"));
        // The key chain lives in a file under the SD path, so the file exists after setKeyChain.
        File file = new File(C.Path.SD_PATH + "/.jalnoren/keychain");
        assertTrue(file.exists());
        data("system", "deleteKeyChain", "{\"key\":\"k1\"}");
        // A deleted key reads back as an empty string.
        assertEquals("", data("system", "getKeyChain", "{\"key\":\"k1\"}"));
    }

    @Test
    public void otherSystemRoutes() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // An active, connected mobile network with subtype LTE is reported as "4G".
        assertEquals("4G", data("system", "getNetworkType", null));

        data("system", "joinQQGroup", null);
        // Each activity route is checked right after its call because nextStarted consumes intents
        // in start order. The group link ends with the URL-encoded k= parameter.
        assertTrue(nextStarted().getDataString().endsWith("k%3Dplaceholder_group_key"));
        data("system", "giveMePraise", "{\"appKey\":\"com.x.y\"}");
        assertEquals("market://details?id=com.x.y", nextStarted().getDataString());
        data("system", "openBrowser", "{\"url\":\"http://127.0.0.1/a\"}");
        assertEquals("http://127.0.0.1/a", nextStarted().getDataString());
        data("system", "openAlbum", null);
        assertEquals(Intent.ACTION_PICK, nextStarted().getAction());

        File png = new File(app.getFilesDir(), "a.png");
        // Twenty bytes in all. Writing only the first 18 leaves the file short, and isCompletePng
        // reports false; with all 20 bytes it reports true.
        byte[] bytes = new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n', 0, 0, 0, 0, 'I', 'E', 'N', 'D', 1, 2, 3, 4};
        FileOutputStream out = new FileOutputStream(png);
        out.write(bytes, 0, 18);
        out.close();
        assertEquals(false, data("system", "isCompletePng", "{\"filePath\":\"" + png + "\"}"));
        out = new FileOutputStream(png);
        out.write(bytes);
        out.close();
        assertEquals(true, data("system", "isCompletePng", "{\"filePath\":\"" + png + "\"}"));
        data("system", "saveImageToAlbum", "{\"filePath\":\"" + png + "\"}");
        // saveImageToAlbum copies the file, byte for byte and under the same name, into the public
        // Pictures directory.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "a.png");
        assertTrue(Arrays.equals(bytes, Files.readAllBytes(saved.toPath())));

        // Robolectric grants no permissions by default, so this is false until
        // WRITE_EXTERNAL_STORAGE is granted.
        assertEquals(false, data("system", "isCurrentHaveSDCardPermission", null));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(true, data("system", "isCurrentHaveSDCardPermission", null));

        data("system", "addGameLog", "{\"msg\":\"hello\",\"type\":2}");
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jalnoren")) {
            // A line under tag "jalnoren" must carry both the message and the type, written as
            // "/2]" for type 2.
            logged |= item.msg.contains("hello") && item.msg.contains("/2]");
        }
        assertTrue(logged);

        data("system", "showToast", "{\"toastStr\":\"hi\"}");
        // The toast is shown through the main looper, so the queue is drained before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errors() throws Exception {
        // An unknown route is NOT_HANDLED even with a method that another route accepts.
        assertEquals(RouteCode.NOT_HANDLED, call("nope", "getPackageName", null).getInt("code"));
        // 两个 system Handler 都不处理
        assertEquals(RouteCode.NOT_HANDLED, call("system", "nope", null).getInt("code"));
        assertEquals(RouteCode.NOT_HANDLED, call("system", "", null).getInt("code"));
        // An unsupported parmType falls through to NOT_HANDLED, while unparseable JSON on the next
        // line gives PARAM_ERROR.
        assertEquals(RouteCode.NOT_HANDLED, call("system", "getMetaData", "{\"key\":\"k\",\"parmType\":\"char\"}").getInt("code"));
        assertEquals(RouteCode.PARAM_ERROR, call("system", "getMetaData", "not json").getInt("code"));
        // A missing var1 is PARAM_ERROR, and nothing is recorded, as the final assertion checks.
        assertEquals(RouteCode.PARAM_ERROR, call("analytics", "aiolosRecordEvent", "{\"var2\":\"b\"}").getInt("code"));
        assertEquals(RouteCode.PARAM_ERROR, call("system", "setKeyChain", "{\"key\":\"k\"}").getInt("code"));
        // openBrowser with an empty object is accepted as parameters but fails, giving FAILED.
        assertEquals(RouteCode.FAILED, call("system", "openBrowser", "{}").getInt("code"));
        assertEquals(0, AiolosAnalytics.records.size());
    }
}
