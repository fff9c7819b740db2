/*
 * Tests of the daily push, run under Robolectric. Each test seeds StubServer with a common app
 * list under "push.common", or an age-keyed one under "push.specage", then starts Main. It waits
 * until REQUEST_NOTIFICATION_SAVE_DATA in the key chain is no longer empty, which means an answer
 * was saved. Pausing and stopping the activity lets the pusher post its notification, and tests
 * read it back under id 100 from the shadow NotificationManager. StubServer, the key chain entry
 * and the NotificationPusher singleton all outlive a single test, so setUp resets each of them
 * before every run.
 */
package com.jalnoren.plugin.notification;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.gson.Gson;
import com.jalnoren.app.App;
import com.jalnoren.plugin.notification.b.NotificationPusher;
import com.jalnoren.plugin.notification.service.ClickService;
import com.jalnoren.stubserver.StubServer;
import com.jalnoren.utils.DateUtil;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.jalnoren.app.TestApp.waitFor;
import static com.jalnoren.app.TestApp.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Daily push (notification): the "Notification" plugin fetches a push message when the main
 * activity starts and shows it when the activity stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NotificationTest.StorageApp.class)
public class NotificationTest {

    /** The app on a device where the storage permission is granted (SD card writable). */
    public static class StorageApp extends App {
        @Override
        public void onCreate() {
            // The permission is granted before App's own onCreate runs, so startup code already
            // sees the storage as writable.
            shadowOf(this).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            super.onCreate();
        }
    }

    /**
     * StubServer.received is keyed by request path; tests look up this key to see whether a push
     * fetch was sent and with which parameters.
     */
    private static final String PATH = "/api.php/v4/msg_push";

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // StubServer's maps are static, so content seeded or recorded by earlier tests is cleared
        // here.
        StubServer.data.clear();
        StubServer.received.clear();
        // Without a saved date the pusher treats today as not yet fetched, so the first start in
        // each test sends a request.
        KeyChainUtil.get().deleteKeyChain("REQUEST_NOTIFICATION_SAVE_DATA");
        // 推送单例跨用例保留，恢复为进程刚启动时的状态
        for (String name : new String[]{"dataBean", "notifyInfo", "notificationManager"}) {
            set(name, null);
        }
        set("useCommonList", false);
        // Wifi is switched on last; the test that needs it off turns it off itself.
        wifi(true);
    }

    /**
     * Writes a private field of the singleton by reflection; getDeclaredField only finds fields
     * declared on NotificationPusher itself and throws NoSuchFieldException otherwise.
     */
    private static void set(String name, Object value) throws Exception {
        Field field = NotificationPusher.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(NotificationPusher.getInstance(), value);
    }

    private static String app(String key, String type) {
        // The key is repeated in the url, appName and title. For example, app("com.demo.b", "1")
        // gives the title "Try com.demo.b", which the assertions compare against. Nothing is
        // escaped, so the arguments must not contain quotes.
        return "{\"appKey\":\"" + key + "\",\"openType\":\"" + type + "\",\"openUrl\":\"http://dl.example/" + key
                + ".apk\",\"appName\":\"App " + key + "\",\"title\":\"Try " + key + "\",\"intro\":\"New game\"}";
    }

    private static void installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Adding the package to the shadow package manager makes the pusher see the app as
        // installed.
        shadowOf(App.get().getPackageManager()).installPackage(info);
    }

    private static Map<?, ?> savedDates() {
        return new Gson().fromJson(KeyChainUtil.get().getKeyChain("REQUEST_NOTIFICATION_SAVE_DATA"), Map.class);
    }

    private static Notification posted() {
        NotificationManager nm = (NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing was posted under id 100, which is what the push_state "0" case
        // asserts.
        return shadowOf(nm).getNotification(100);
    }

    /** Starts the main activity and waits for the push answer to be saved. */
    private static ActivityController<Main> startAndFetch() throws Exception {
        // setup() runs create, start and resume. The fetch finishes asynchronously, so waitFor
        // polls the key chain until the answer is stored.
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !KeyChainUtil.get().getKeyChain("REQUEST_NOTIFICATION_SAVE_DATA").isEmpty();
            }
        });
        return main;
    }

    @Test
    public void fetchPicksFirstAppNotInstalledAndRecordsToday() throws Exception {
        // com.demo.a is installed, so the pick falls to the second entry, com.demo.b.
        installed("com.demo.a");
        StubServer.data.put("push.common", "[" + app("com.demo.a", "1") + "," + app("com.demo.b", "1") + "]");
        SpUtil.putString("push_state", "1");
        // Stopping the activity is what shows the chosen message.
        startAndFetch().pause().stop();
        Map<String, String> sent = StubServer.received.get(PATH);
        assertEquals("2", sent.get("platform"));
        // A pick from the common list is dated under the key "0"; the age-list test expects its
        // own age key instead.
        assertEquals(Collections.singletonMap("0", DateUtil.getCurDate()), savedDates());
        assertEquals("Try com.demo.b", shadowOf(posted()).getContentTitle().toString());
    }

    @Test
    public void showPostsNotificationWhoseTapRunsClickServiceWithTheAppsExtras() throws Exception {
        StubServer.data.put("push.common", "[" + app("com.demo.c", "1") + "]");
        SpUtil.putString("push_state", "0");
        // The answer is still fetched and saved, but with push_state "0" nothing is posted on
        // stop.
        startAndFetch().pause().stop();
        // 自媒体推送开关关闭时不显示
        assertNull(posted());

        SpUtil.putString("push_state", "1");
        // 当天已请求过，再次启动不请求，沿用选中的消息
        Robolectric.buildActivity(Main.class).setup().pause().stop();
        Notification notification = posted();
        assertEquals("New game", shadowOf(notification).getContentText().toString());
        // send() fires the PendingIntent; Robolectric records the resulting service start instead
        // of running it.
        notification.contentIntent.send();
        Intent tap = shadowOf(App.get()).getNextStartedService();
        assertEquals(ClickService.class.getName(), tap.getComponent().getClassName());
        assertEquals("1", tap.getStringExtra("type"));
        assertEquals("http://dl.example/com.demo.c.apk", tap.getStringExtra("url"));
        assertEquals("com.demo.c", tap.getStringExtra("appKey"));
        assertEquals("App com.demo.c", tap.getStringExtra("appName"));

        // 类型1：系统下载推荐的应用
        Robolectric.buildService(ClickService.class, tap).create().startCommand(0, 1);
        android.app.DownloadManager dm = (android.app.DownloadManager) App.get().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
    }

    @Test
    public void secondFetchTheSameDaySendsNoRequest() throws Exception {
        StubServer.data.put("push.common", "[" + app("com.demo.d", "2") + "]");
        startAndFetch();
        StubServer.received.clear();
        // Calling init again stands for a second start on the same day, with the date already
        // saved.
        NotificationPusher.getInstance().init();
        // The sleep gives any background request time to reach the stub, and idle() drains
        // main-looper posts, so the absence check below means something.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(StubServer.received.containsKey(PATH));
    }

    @Test
    public void noRequestOffWifiAndAFailedAnswerIsRetriedNextStart() throws Exception {
        StubServer.data.put("push.common", "[" + app("com.demo.e", "2") + "]");
        wifi(false);
        // With wifi off, no request should arrive within 300 ms.
        Robolectric.buildActivity(Main.class).setup();
        Thread.sleep(300);
        assertFalse(StubServer.received.containsKey(PATH));

        // 服务器无消息（status "0"）时不记日期，下次启动再请求
        wifi(true);
        // With push.common removed, the stub answers with no message.
        StubServer.data.remove("push.common");
        Robolectric.buildActivity(Main.class).setup();
        // Waits for the request itself, then sleeps and idles so the empty answer is fully handled
        // before the key chain is checked.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StubServer.received.containsKey(PATH);
            }
        });
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", KeyChainUtil.get().getKeyChain("REQUEST_NOTIFICATION_SAVE_DATA"));
        // received is cleared first, so the containsKey check further down proves a fresh request
        // was sent on this start.
        StubServer.received.clear();
        StubServer.data.put("push.common", "[" + app("com.demo.e", "2") + "]");
        startAndFetch();
        assertTrue(StubServer.received.containsKey(PATH));
    }

    @Test
    public void ageListIsUsedWhenEveryCommonAppIsInstalledAndIsRecordedUnderTheAge() throws Exception {
        // The only common app is installed, so the pusher must fall back to the age-keyed list.
        installed("com.demo.f");
        StubServer.data.put("push.common", "[" + app("com.demo.f", "2") + "]");
        // push.specage maps an age key to a list; the assertion on savedDates expects today's date
        // recorded under that same key.
        StubServer.data.put("push.specage", Collections.singletonMap("", "[" + app("com.demo.g", "2") + "]"));
        SpUtil.putString("push_state", "1");
        startAndFetch().pause().stop();
        assertEquals(Collections.singletonMap("", DateUtil.getCurDate()), savedDates());
        assertEquals("Try com.demo.g", shadowOf(posted()).getContentTitle().toString());
    }
}
