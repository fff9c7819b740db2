/*
 * Robolectric tests that drive the parent-center login state through the app and a stub server.
 * user() builds a user JSON, which is saved through login(), put into shared preferences or put
 * into the key chain, and then read back through ParentCenterPao, LoginInfoHelper and
 * UmengAnalysisHelper. setUp starts the stub server and places this test's serverUsers map under
 * "parentcenter.users", so a test decides which phones the server knows and can see what the app
 * uploads. LoginInfoHelper.INSTANCE and the key chain are singletons shared by all tests, so each
 * test sets every value it later asserts on.
 */
package com.jalnoren.plugin.parentcenter;

import android.Manifest;
import android.content.Context;

import com.google.gson.Gson;
import com.jalnoren.app.App;
import com.jalnoren.app.TestApp;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.parentcenter.bean.BabyInfoBean;
import com.jalnoren.plugin.parentcenter.bean.LoginInfoBean;
import com.jalnoren.plugin.parentcenter.bean.UserInfoBean;
import com.jalnoren.plugin.parentcenter.common.LoginInfoHelper;
import com.jalnoren.plugin.parentcenter.common.UmengAnalysisHelper;
import com.jalnoren.plugin.parentcenter.storage.KeyChainCache;
import com.jalnoren.plugins.pao.ParentCenterPao;
import com.jalnoren.stubserver.StubServer;
import com.jalnoren.utils.PC_KeyChainUtils;
import com.ralbetec.jalnoren.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.jalnoren.app.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Parent center, part 1: login state, user and baby data, key-chain storage and the server API,
 * through the "ParentCenter" plugin entry, ParentCenterPao and LoginInfoHelper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ParentCenterTest.StorageApp.class)
public class ParentCenterTest {

    /** The app on a device where the storage permission is granted, so the key chain is written. */
    public static class StorageApp extends TestApp {
        @Override
        public void onCreate() {
            // The permission is granted before super.onCreate() runs, so TestApp's own start-up
            // code already sees it.
            shadowOf(this).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            super.onCreate();
        }
    }

    /**
     * Keyed by phone, with the server-side user JSON as the value. The test thread and
     * asynchronously handled server requests both read and write it, hence a concurrent map. JUnit
     * makes a fresh instance for each test, so each test starts with an empty map.
     */
    private final Map<String, String> serverUsers = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // This replaces any map a previous test left under the same key.
        StubServer.data.put("parentcenter.users", serverUsers);
        // Cleared so that received.get(...) only sees requests sent during this test, not an
        // earlier test's checkUser or logout call.
        StubServer.received.clear();
    }

    /** A user as the server sends it, born birthYearsAgo years ago (0: no baby). */
    static String user(String phone, String isPay, int birthYearsAgo) {
        String baby = "";
        // A value of 0 or less leaves "user_baby" as an empty array, as the key-chain fallback
        // step relies on.
        if (birthYearsAgo > 0) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.YEAR, -birthYearsAgo);
            // The date is moved one more day back, so the baby is just past the whole year. For 3
            // the age is 3, not a boundary case, which babyAgeForAnalytics asserts.
            c.add(Calendar.DAY_OF_MONTH, -1);
            // The birthday is sent in seconds, not milliseconds.
            baby = "{\"birthday\":" + c.getTimeInMillis() / 1000 + ",\"name\":\"Mia\",\"sex\":\"1\"}";
        }
        // These fixed settings are what the key-chain test reads back. setting_type is "1",
        // workday use is 20, weekend rest is 5, brush time is "07:30" and sitting status is "0".
        return "{\"phone\":\"" + phone + "\",\"is_pay\":\"" + isPay + "\",\"setting_type\":\"1\","
                + "\"user_baby\":[" + baby + "],"
                + "\"time_setting\":{\"everyday\":{\"use_time\":\"30\",\"rest_time\":\"10\"},"
                + "\"workday\":{\"use_time\":\"20\",\"rest_time\":\"15\"},"
                + "\"weekend\":{\"use_time\":\"60\",\"rest_time\":\"5\"}},"
                + "\"rest_reminder\":{\"night\":{\"status\":\"1\",\"getup_time\":\"07:00\",\"sleep_time\":\"21:00\"},"
                + "\"alarm\":{\"status\":\"1\",\"brush_time\":\"07:30\",\"eat_time\":\"18:00\",\"lunch_time\":\"13:00\"},"
                + "\"sitting\":{\"status\":\"0\"}}}";
    }

    static void login(String userJson) {
        // Wraps the user in the login response shape: one empty ucenter entry and the user as the
        // single userinfo entry.
        LoginInfoBean info = new Gson().fromJson("{\"ucenter\":[{}],\"userinfo\":[" + userJson + "]}", LoginInfoBean.class);
        LoginInfoHelper.INSTANCE.saveOrUpdateLoginInfo(info);
    }

    @Test
    public void savedUserAndBabyAreRestoredAtStart() throws Exception {
        // Also registered on the server, because checkUser logs out a phone the server does not
        // know, as the upload test shows.
        serverUsers.put("13800000001", user("13800000001", "1", 3));
        // The saved login lives in the "aif" preferences under key "0001". Main's start-up must
        // restore it from there.
        App.get().getSharedPreferences("aif", Context.MODE_PRIVATE).edit()
                .putString("0001", user("13800000001", "1", 3)).commit();
        Robolectric.buildActivity(Main.class).setup();
        assertTrue(ParentCenterPao.isLogin());
        assertTrue(ParentCenterPao.isPaid());
        assertEquals("Mia", LoginInfoHelper.INSTANCE.getBabyInfoBean().getName());
        // 启动时向服务器校验用户
        waitFor(() -> StubServer.received.containsKey("/User/checkUser/flag/1"));
        // received maps a request path to its parameters, so this reads the phone sent with the
        // start-up check.
        assertEquals("13800000001", StubServer.received.get("/User/checkUser/flag/1").get("phone"));

        // 本地存储为空时取 key chain 中的用户
        App.get().getSharedPreferences("aif", Context.MODE_PRIVATE).edit().clear().commit();
        // With the preferences cleared, initData has only the "PC_User" key-chain entry to fall
        // back on. This user is unpaid and has no baby.
        PC_KeyChainUtils.INSTANCE.setKeyData("PC_User", user("13800000002", "0", 0));
        LoginInfoHelper.INSTANCE.initData();
        assertEquals("13800000002", LoginInfoHelper.INSTANCE.getUserInfoBean().getPhone());
        assertFalse(ParentCenterPao.isPaid());

        // An empty "PC_User" leaves no saved user anywhere, so initData ends logged out.
        PC_KeyChainUtils.INSTANCE.setKeyData("PC_User", "");
        LoginInfoHelper.INSTANCE.initData();
        assertFalse(ParentCenterPao.isLogin());
    }

    @Test
    public void loginIsSavedToTheKeyChainAndLogoutClearsIt() throws Exception {
        serverUsers.put("13800000003", user("13800000003", "0", 2));
        login(user("13800000003", "0", 2));
        assertTrue(ParentCenterPao.isLogin());
        // 计时插件读取的 PC_* 设置
        assertEquals("1", PC_KeyChainUtils.INSTANCE.getValues("PC_TimeSetting", "0"));
        // The workday use time of 20 from user() lands in PC_PR_Weekday_UseTime, and the weekend
        // rest time of 5 in PC_PR_Weekend_RestTime.
        assertEquals("20", PC_KeyChainUtils.INSTANCE.getValues("PC_PR_Weekday_UseTime", ""));
        assertEquals("5", PC_KeyChainUtils.INSTANCE.getValues("PC_PR_Weekend_RestTime", ""));
        assertEquals("07:30", PC_KeyChainUtils.INSTANCE.getValues("PC_BrushTip", ""));
        assertEquals("0", PC_KeyChainUtils.INSTANCE.getValues("PC_SittingTip", ""));
        // Only the length is checked, because the stored birthday moves with today's date.
        assertEquals(8, PC_KeyChainUtils.INSTANCE.getValues("PCData_Birthday", "").length());
        // 重启后仍是登录状态
        LoginInfoHelper.INSTANCE.initData();
        assertEquals("13800000003", LoginInfoHelper.INSTANCE.getUserInfoBean().getPhone());

        LoginInfoHelper.INSTANCE.loginOut();
        assertFalse(ParentCenterPao.isLogin());
        // The default "x" differs from the expected "", so this only passes if loginOut stores an
        // empty value rather than the default being returned.
        assertEquals("", PC_KeyChainUtils.INSTANCE.getValues("PC_User", "x"));
        assertEquals("0", PC_KeyChainUtils.INSTANCE.getValues("PC_TimeSetting", ""));
        LoginInfoHelper.INSTANCE.initData();
        assertFalse(ParentCenterPao.isLogin());
        // The logout call reaches the server asynchronously, so the test waits for it.
        waitFor(() -> StubServer.received.containsKey("/User/logout/flag/1"));
        assertEquals("13800000003", StubServer.received.get("/User/logout/flag/1").get("phone"));
    }

    @Test
    public void babyProfileAndSettingsAreUploadedAndAnUnknownUserIsLoggedOut() throws Exception {
        serverUsers.put("13800000004", user("13800000004", "0", 4));
        login(user("13800000004", "0", 4));

        // 全天一致：工作日取全天的时长
        PC_KeyChainUtils.INSTANCE.setKeyData("PC_TimeSetting", "0");
        PC_KeyChainUtils.INSTANCE.setKeyData("PC_Daily_UseTime", "45");
        // 先标记为未同步，下面等到的 "0" 才是这次上传的结果（不是上一个测试留下的值）
        PC_KeyChainUtils.INSTANCE.setKeyData("PC_Updateinfo", "1");
        // The arguments are the birthday in seconds, the name and the sex, as in user(). The
        // upload runs in the background.
        LoginInfoHelper.INSTANCE.updateBabyInfo(new BabyInfoBean(1500000000L, "Leo", "2"));
        // Waiting for "Leo" on the server map shows the upload has arrived before the fields are
        // parsed.
        waitFor(() -> serverUsers.get("13800000004").contains("Leo"));
        UserInfoBean onServer = new Gson().fromJson(serverUsers.get("13800000004"), UserInfoBean.class);
        assertEquals(1500000000L, onServer.getUser_baby().get(0).getBirthday());
        // The "0" comes from PC_TimeSetting set above. The workday value of 45 comes from
        // PC_Daily_UseTime, and the weekend value of 60 is still the one from login.
        assertEquals("0", onServer.getSetting_type());
        assertEquals("45", onServer.getTime_setting().getWorkday().getUse_time());
        assertEquals("60", onServer.getTime_setting().getWeekend().getUse_time());
        // A "0" marks a successful upload. It was set to "1" beforehand so this wait cannot pass
        // on a stale value.
        waitFor(() -> "0".equals(PC_KeyChainUtils.INSTANCE.getValues("PC_Updateinfo", "")));

        // 服务器不认识的用户：同步失败留待重传，校验后退出登录
        serverUsers.clear();
        // With the server map empty the upload fails, and PC_Updateinfo goes back to "1".
        LoginInfoHelper.INSTANCE.updateUserInfo();
        waitFor(() -> "1".equals(PC_KeyChainUtils.INSTANCE.getValues("PC_Updateinfo", "")));
        LoginInfoHelper.INSTANCE.checkUser();
        waitFor(() -> !ParentCenterPao.isLogin());
    }

    @Test
    public void keyChainCacheSurvivesARestartAndANewFileTellsThePlugins() throws Exception {
        // An array lets the anonymous plugin below change the flag.
        final boolean[] told = {false};
        // The probe plugin records any onKeyChainInit call that PluginManager sends to its
        // plugins.
        PluginManager.get().addPlugin("KeyChainProbe", new BasePlugin() {
            @Override
            public void onKeyChainInit() {
                told[0] = true;
            }
        });
        KeyChainCache cache = new KeyChainCache("test.b");
        cache.deleteCacheFile();
        // Reset after the delete, so only a later construction can set it.
        told[0] = false;

        // With no file present, construction notifies the plugins.
        cache = new KeyChainCache("test.b");
        assertTrue(told[0]);
        // The value holds '<' and '&', which are markup characters in the XML-like file written
        // below, yet it reads back unchanged.
        cache.setKeyChain("COURSE_MAP", "a<b&c");
        told[0] = false;
        KeyChainCache again = new KeyChainCache("test.b");
        // An existing file gives no notification.
        assertFalse(told[0]);
        assertEquals("a<b&c", again.getKeyChain("COURSE_MAP", ""));
        assertEquals("def", again.getKeyChain("MISSING", "def"));
        // 空值不写坏文件
        again.setKeyChain("MISSING", null);
        assertEquals("a<b&c", new KeyChainCache("test.b").getKeyChain("COURSE_MAP", ""));
        // 损坏的文件：之后的设置照样保存
        Field dir = KeyChainCache.class.getDeclaredField("cacheDir");
        dir.setAccessible(true);
        // A truncated document: the next setKeyChain must still save over it.
        Files.write(Paths.get(dir.get(null) + "/test.b"), "<keychain><A>".getBytes());
        new KeyChainCache("test.b").setKeyChain("COURSE_MAP", "b");
        assertEquals("b", new KeyChainCache("test.b").getKeyChain("COURSE_MAP", ""));

        // Deleting through the older instance removes the shared file, so a new cache returns the
        // default for the old key.
        again.deleteCacheFile();
        assertEquals("def", new KeyChainCache("test.b").getKeyChain("COURSE_MAP", "def"));
        assertTrue(told[0]);
    }

    @Test
    public void babyAgeForAnalytics() {
        // After logging out there is no baby, so the age is -1 and the label is the "not logged
        // in" text.
        LoginInfoHelper.INSTANCE.loginOut();
        assertEquals(-1, UmengAnalysisHelper.INSTANCE.getBabyAge());
        assertEquals("未登录", UmengAnalysisHelper.INSTANCE.getAgeStr());

        serverUsers.put("13800000005", user("13800000005", "0", 3));
        login(user("13800000005", "0", 3));
        // user() makes the baby 3 years and one day old, which gives 3.
        assertEquals(3, UmengAnalysisHelper.INSTANCE.getBabyAge());
        assertEquals("登录_3岁", UmengAnalysisHelper.INSTANCE.getAgeStr());

        login(user("13800000005", "0", 9));
        // A 9-year-old is reported as 6, and the label becomes "6+".
        assertEquals(6, UmengAnalysisHelper.INSTANCE.getBabyAge());
        assertEquals("登录_6+岁", UmengAnalysisHelper.INSTANCE.getAgeStr());

        // 生日前一天尚未满岁
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -2);
        c.add(Calendar.DAY_OF_MONTH, 1);
        // Two years ago plus one day is the day before the second birthday, so the age is still 1.
        // getAge takes milliseconds, unlike the seconds in user().
        assertEquals(1, UmengAnalysisHelper.INSTANCE.getAge(c.getTimeInMillis()));
        // A birthday one day in the future gives 0.
        assertEquals(0, UmengAnalysisHelper.INSTANCE.getAge(System.currentTimeMillis() + 86400000L));
    }
}
