/*
 * Robolectric tests that drive the box plugin against StubServer. Each test seeds shared list
 * files, icons, APK files, installed packages and stub responses, then starts the plugin or calls
 * platform routes. It then checks BoxManager's lists, the box page views, the intents started and
 * the recorded analytics events. setUp resets this state through clean, which also runs after
 * every test, then builds a Main activity on a mobile network. Small helpers set up state (net,
 * install, icon, apk, writeEnjoy), start the plugin (startPlugin) and open the page (openBox).
 * Background work is awaited with TestApp's waitFor and predicates such as iconIs.
 */
package com.jalnoren.plugin.box;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.bbmodule.system.route.RouteCode;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.managers.DefaultSelfAdManager;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.box.data.cache.ListCache;
import com.jalnoren.plugin.box.manager.BoxManager;
import com.jalnoren.plugin.box.view.BoxActivity;
import com.jalnoren.plugin.box.view.BoxMovieActivity;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.plugins.pao.BoxPao;
import com.jalnoren.stubserver.StubServer;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.KeyChainUtil;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.jalnoren.app.TestApp.waitFor;
import static com.jalnoren.app.TestApp.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app box plugin ("Box" in PluginManager): start after the storage permission, icon library,
 * whether the box shows, the box page, icon taps and the installed sibling apps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class BoxTest {

    /**
     * StubServer.received is keyed by these request paths, so tests read the parameters of the
     * last icon-list or new-app request from it, or find null when none was made.
     */
    private static final String ICONS = "/api.php/v4/get_and_logo_list";
    private static final String NEW_APPS = "/api.php/v4/get_new_app";

    /**
     * This app's own package name; the shared enjoy list is expected to hold it first.
     */
    private String pkg;
    /**
     * Routes start their activities from this Main, so openBox and the tap tests read started
     * intents from its shadow.
     */
    private Main main;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Cleaning before Main is built means Main starts against deleted box files and reset
        // singletons, not only the next test.
        clean();
        MobclickAgent.records.clear();
        // Mobile is the default network; tests that need icon downloads or the Wi-Fi page switch
        // to TYPE_WIFI themselves.
        net(ConnectivityManager.TYPE_MOBILE);
        // Starts without storage access, so the permission test can see it turn true only after
        // the grant.
        App.writeSDCard = false;
        pkg = App.get().packName;
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    /**
     * 共享目录和单例跨测试保留：盒子的文件、列表和默认页面数据从头来，测试后也不留给别的测试
     */
    @After
    public void clean() throws Exception {
        // With these keys gone the stub serves no icon list, logo zip or new-app list unless a
        // test puts them back.
        for (String key : new String[]{"box.icons", "box.logozip", "box.newapps"}) {
            StubServer.data.remove(key);
        }
        // Dropping the recorded requests lets a test use assertNull to prove that it made no icon
        // request of its own.
        StubServer.received.remove(ICONS);
        StubServer.received.remove(NEW_APPS);
        // Removing both directories means icon(), apk() and write() must recreate the parent
        // folders.
        BBFileUtil.removeDirectory(C.Path.ICON_PATH);
        BBFileUtil.removeDirectory(C.Path.APK_PATH);
        for (String name : new String[]{"elist", "ilist", "new_list"}) {
            new File(C.Path.PUBLIC_PATH + name).delete();
        }
        // The BoxManager lists are set back to null, so a test that reads them sees only what its
        // own isOpenLocalBox call filled in.
        BoxManager.get().newApps = null;
        BoxManager.get().enjoyApps = null;
        BoxManager.get().adList = null;
        // An empty welcome recommendation list means the offline default page is off unless a test
        // sets it.
        DefaultSelfAdManager.get().mWelReList = new ArrayList<>();
        // The cache is reloaded after the list files are deleted, so threeSections can wait for
        // getNewAppSetting to change from empty.
        ListCache.getInstance().loadAll();
    }

    /** 当前网络：TYPE_WIFI、TYPE_MOBILE（4G），-1 为无网络 */
    private static void net(int type) {
        // A negative type gives a null active network, which the code under test treats as
        // offline; other types are connected LTE entries.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /** 安装一个可启动的应用 */
    private static void install(String name) {
        // Registers both the package and a launcher resolve entry for it, so a launch intent for
        // the package can be resolved and it counts as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(App.get().getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = name;
        launcher.activityInfo.name = name + ".Main";
        shadowOf(App.get().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(name), launcher);
    }

    public static void installMarket() {
        // The resolve entry matches only the market URI of this app's own package; the tap test
        // calls this to make a store available.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.store";
        store.activityInfo.name = "com.store.Detail";
        shadowOf(App.get().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + App.get().getPackageName())), store);
    }

    private static void write(String path, byte[] bytes) throws Exception {
        // mkdirs is needed because clean removed the icon and APK directories.
        new File(path).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(path);
        out.write(bytes);
        out.close();
    }

    private static void icon(String name) throws Exception {
        // Each icon is a single byte of value 1, which is the shape iconIs checks for.
        write(C.Path.ICON_PATH + "/" + name + ".png", new byte[]{1});
    }

    /** 下载完整的apk */
    private static void apk(String name) throws Exception {
        // The APK is a real zip holding an AndroidManifest.xml entry, so it passes as a complete
        // download rather than a stub file.
        write(C.Path.APK_PATH + name + ".apk", zip("AndroidManifest.xml", "m"));
    }

    /** 共享的大家都在玩列表（elist） */
    private static void writeEnjoy(List<String> packages) throws Exception {
        // Each package becomes a map with only appKey, and the list is stored as JSON under
        // RUN_APP_ENJOY in the keychain file elist.
        List<HashMap<String, String>> list = new ArrayList<>();
        for (String name : packages) {
            HashMap<String, String> app = new HashMap<>();
            app.put("appKey", name);
            list.add(app);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("RUN_APP_ENJOY", new Gson().toJson(list));
        KeyChainUtil.get().writeKeyChainFile(C.Path.PUBLIC_PATH + "elist", map);
    }

    private static List<String> readEnjoy() throws Exception {
        // The reverse of writeEnjoy: parses the RUN_APP_ENJOY JSON back into maps and keeps only
        // their appKey values, in order.
        List<HashMap<String, String>> list = new Gson().fromJson(KeyChainUtil.get().readKeyChainFile(C.Path.PUBLIC_PATH + "elist")
                .get("RUN_APP_ENJOY"), new TypeToken<List<HashMap<String, String>>>() {
        }.getType());
        List<String> packages = new ArrayList<>();
        for (HashMap<String, String> app : list) {
            packages.add(app.get("appKey"));
        }
        return packages;
    }

    private static Callable<Boolean> iconIs(final String name, final int content) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A missing file has length 0, so the predicate stays false until a one-byte icon
                // with the expected value exists, for example content 2 after a redownload.
                File file = new File(C.Path.ICON_PATH, name + ".png");
                return file.length() == 1 && Files.readAllBytes(file.toPath())[0] == content;
            }
        };
    }

    /** 最后一条该id的友盟事件的属性 */
    private static Map<?, ?> umeng(String id) {
        Map<?, ?> map = null;
        // Each record holds the event id at index 1 and its attribute map at index 2; the loop
        // keeps overwriting, so the last match wins and null means no such event.
        for (Object[] record : MobclickAgent.records) {
            if (id.equals(record[1])) {
                map = (Map<?, ?>) record[2];
            }
        }
        return map;
    }

    private static Object route(String method) throws Exception {
        // callRoute returns a JSON string; only its data field is returned, for example a Boolean
        // for isOpenLocalBox.
        return new JSONObject(EngineActivity.callRoute("platform", method, null)).get("data");
    }

    private static void startPlugin() {
        // The plugin is started as if storage access had been granted; calling it again reruns the
        // plugin's start-up work, which the icon test relies on.
        App.writeSDCard = true;
        PluginManager.get().getPlugin("Box").onCreate();
    }

    /** 盒子页面：打开盒子的路由启动它 */
    private BoxActivity openBox() throws Exception {
        // Pending intents are drained first, so the next started activity read below is the one
        // opened by openLocalBox.
        while (shadowOf(App.get()).getNextStartedActivity() != null) {
            // 之前启动的页面不算
        }
        route("openLocalBox");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BoxActivity.class.getName(), intent.getComponent().getClassName());
        BoxActivity box = Robolectric.buildActivity(BoxActivity.class, intent).setup().get();
        // Idling the main looper runs work the page posted during setup, so the lists are filled
        // before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return box;
    }

    private static RecyclerView list(Activity box, int id) {
        return (RecyclerView) box.findViewById(id);
    }

    private static String text(Activity box, int id) {
        return ((TextView) box.findViewById(id)).getText().toString();
    }

    private static void tap(Activity box, int id, int position) {
        RecyclerView list = list(box, id);
        // A RecyclerView has no children until it is measured and laid out; an exact 1000 by 1000
        // pixel size gives room for the first items, so getChildAt(position) finds a view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(position).performClick();
        // Idling runs the work posted by the click before the test checks intents or toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 新品、大家都在玩、本地apk广告各一个 */
    private void threeSections() throws Exception {
        // Prepares one item in each section on Wi-Fi: the installed sibling with an icon (pkg
        // itself is also in the list), com.new1 from the stub's new-app list, and com.demo.game as
        // a downloaded APK with an icon.
        net(ConnectivityManager.TYPE_WIFI);
        install("com.demo.sib");
        icon("com.demo.sib");
        writeEnjoy(Arrays.asList(pkg, "com.demo.sib"));
        icon("com.new1");
        StubServer.data.put("box.newapps", "[{\"appKey\":\"com.new1\",\"appName\":\"New\"}]");
        apk("com.demo.game");
        icon("com.demo.game");
        // Called after apk() so the local APK list is read again and includes com.demo.game.
        BBAdSystemPao.handleLocalApkBlackListData("7");
        startPlugin();
        // The route starts the new-app request; the wait below holds until its answer has reached
        // ListCache.
        route("isOpenLocalBox");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ListCache.getInstance().getNewAppSetting().isEmpty();
            }
        });
    }

    @Test
    public void storagePermissionStartsBoxAndPutsThisAppFirst() throws Exception {
        // The seed list starts with an uninstalled package followed by 21 installed ones, 22
        // entries in all.
        List<String> seed = new ArrayList<>();
        seed.add("com.demo.gone");
        for (int i = 0; i < 21; i++) {
            install("com.demo.s" + i);
            seed.add("com.demo.s" + i);
        }
        writeEnjoy(seed);
        // 共享文件里别的应用的键
        HashMap<String, String> shared = KeyChainUtil.get().readKeyChainFile(C.Path.PUBLIC_PATH + "elist");
        // The extra key is checked again after the grant, to prove that rewriting the list keeps
        // other keys in the same file.
        shared.put("OTHER", "x");
        KeyChainUtil.get().writeKeyChainFile(C.Path.PUBLIC_PATH + "elist", shared);
        // 启动时没有存储权限：不动共享列表
        main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(seed, readEnjoy());

        shadowOf(App.get()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant result is delivered by hand; the request code 8453 is the one Main's handler
        // is given here.
        main.onRequestPermissionsResult(8453, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(App.writeSDCard);
        // 自己在第一位，去掉已卸载的，最多21条
        List<String> enjoy = readEnjoy();
        // Trace: pkg is put first, com.demo.gone is dropped, s0 to s20 follow, and the list is cut
        // to 21, so s20 falls off and s0 to s19 remain.
        assertEquals(21, enjoy.size());
        assertEquals(pkg, enjoy.get(0));
        assertEquals(seed.subList(1, 21), enjoy.subList(1, 21));
        assertEquals("x", KeyChainUtil.get().readKeyChainFile(C.Path.PUBLIC_PATH + "elist").get("OTHER"));
    }

    @Test
    public void iconLibraryWholeZipThenOnlyChangedIconsOnWifi() throws Exception {
        // The list names only com.a, while the zip holds com.a.png and com.b.png, each with one
        // byte of value 1.
        StubServer.data.put("box.icons", "[{\"appKey\":\"com.a\",\"logo\":\"logo/com.a.png\",\"updatetime\":\"1\"}]");
        StubServer.data.put("box.logozip", "logo/all.zip");
        StubServer.data.put("file:logo/all.zip", zip("com.a.png", "\1", "com.b.png", "\1"));
        // 数据网络不更新
        startPlugin();
        // The sleep gives background work time to run; a null record then proves that the mobile
        // network made no icon request.
        Thread.sleep(300);
        assertNull(StubServer.received.get(ICONS));

        net(ConnectivityManager.TYPE_WIFI);
        startPlugin();
        // com.b is only in the zip, so its icon appearing shows that the whole zip was unpacked.
        waitFor(iconIs("com.b", 1));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The downloaded zip is removed after it is unpacked.
                return !new File(C.Path.ICON_PATH, "all.zip").exists();
            }
        });
        assertEquals("1", StubServer.received.get(ICONS).get("lang"));

        // 已有完整icon库（100个以上）：只下载缺少的和更新时间变了的
        for (int i = 0; i < 100; i++) {
            icon("com.fill" + i);
        }
        // 没能下载的（服务器上没有的com.x）不挡住后面的
        StubServer.data.put("box.icons", "[{\"appKey\":\"com.x\",\"logo\":\"logo/com.x.png\",\"updatetime\":\"1\"},"
                + "{\"appKey\":\"com.a\",\"logo\":\"logo/com.a.png\",\"updatetime\":\"2\"},"
                + "{\"appKey\":\"com.b\",\"logo\":\"logo/com.b.png\",\"updatetime\":\"1\"},"
                + "{\"appKey\":\"com.c\",\"logo\":\"logo/com.c.png\",\"updatetime\":\"1\"}]");
        StubServer.data.put("file:logo/com.a.png", new byte[]{2});
        StubServer.data.put("file:logo/com.b.png", new byte[]{9});
        StubServer.data.put("file:logo/com.c.png", new byte[]{3});
        startPlugin();
        waitFor(iconIs("com.a", 2));
        waitFor(iconIs("com.c", 3));
        // Checked directly rather than awaited, because com.b must never change.
        assertTrue(iconIs("com.b", 1).call());
    }

    @Test
    public void boxShowsWithTwoAppsOrOfflineDefaultPage() throws Exception {
        // 数据网络：不更新icon库，新品请求照样带上语言
        install("com.demo.sib");
        install("com.demo.noicon");
        icon("com.demo.sib");
        writeEnjoy(Arrays.asList(pkg, "com.demo.sib", "com.demo.noicon", "com.demo.gone"));
        icon("com.new1");
        // Of the three new apps, pkg is this app and com.new2 has no icon, so only com.new1 is
        // expected in newApps.
        StubServer.data.put("box.newapps", "[{\"appKey\":\"com.new1\"},{\"appKey\":\"" + pkg + "\"},{\"appKey\":\"com.new2\"}]");
        startPlugin();
        // 只有一个大家都在玩：不显示；同时去取新品列表
        assertEquals(false, route("isOpenLocalBox"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ListCache.getInstance().getNewAppSetting().isEmpty();
            }
        });
        // The new-app request carries lang 1 under the zh-rCN qualifier set on the class, even on
        // the mobile network.
        assertEquals("1", StubServer.received.get(NEW_APPS).get("lang"));
        assertEquals("2", StubServer.received.get(NEW_APPS).get("platform"));

        apk("com.demo.game");
        icon("com.demo.game");
        BBAdSystemPao.handleLocalApkBlackListData("7");
        // Adding a local APK section gives two sections, so the box now shows.
        assertEquals(true, route("isOpenLocalBox"));
        assertEquals("com.new1", BoxManager.get().newApps.get(0).getAppKey());
        assertEquals(1, BoxManager.get().newApps.size());
        assertEquals("com.demo.sib", BoxManager.get().enjoyApps.get(0).getAppKey());
        assertEquals(1, BoxManager.get().enjoyApps.size());
        assertEquals("com.demo.game", BoxManager.get().adList.get(0).getAppKey());

        // 无网络：新品不算，不足两个时有欢迎页推荐才显示默认页面
        new File(C.Path.APK_PATH + "com.demo.game.apk").delete();
        BBAdSystemPao.handleLocalApkBlackListData("7");
        net(-1);
        // 随应用带的欢迎页推荐（default.json）
        assertEquals(true, route("isOpenLocalBox"));
        // skipState 0 is the value the route leaves when it falls back to the default page.
        assertEquals(0, BoxManager.get().skipState);
        DefaultSelfAdManager.get().mWelReList = new ArrayList<>();
        // With no welcome recommendations, one section alone keeps the box hidden.
        assertEquals(false, route("isOpenLocalBox"));
    }

    @Test
    public void boxPageFillsSectionsOrDefaultPage() throws Exception {
        threeSections();
        BoxActivity box = openBox();
        assertEquals(1, list(box, R.id.rv_box_primary).getAdapter().getItemCount());
        assertEquals(1, list(box, R.id.rv_box_secondary).getAdapter().getItemCount());
        assertEquals(1, list(box, R.id.rv_box_ad).getAdapter().getItemCount());
        assertEquals("抢鲜体验", text(box, R.id.tv_box_primary));
        assertEquals("猜你喜欢", text(box, R.id.tv_box_secondary));
        assertEquals("0流量安装", text(box, R.id.tv_box_ad));
        assertEquals(View.GONE, box.findViewById(R.id.tv_box_network).getVisibility());
        // The section titles in order are recorded as the attribute under the mobile-data key of
        // this event.
        assertEquals("抢鲜体验和猜你喜欢和0流量安装", umeng("9A165100D7BBF450A48BCA9BF3A2B5AD").get("数据网络"));

        // 无网络且不足两个：默认页面，最多5个
        new File(C.Path.APK_PATH + "com.demo.game.apk").delete();
        BBAdSystemPao.handleLocalApkBlackListData("7");
        net(-1);
        // Offline, the default page takes its items from the welcome recommendations, which the
        // app's default.json supplies, two here.
        assertEquals(2, list(openBox(), R.id.rv_box_primary).getAdapter().getItemCount());
        List<DefaultDataBean> defaults = new ArrayList<>();
        // Seven recommendations are supplied, but the default page keeps five.
        for (int i = 0; i < 7; i++) {
            defaults.add(new Gson().fromJson("{\"appKey\":\"com.d" + i + "\",\"image\":\"none.png\"}", DefaultDataBean.class));
        }
        DefaultSelfAdManager.get().mWelReList = defaults;
        box = openBox();
        assertEquals(5, list(box, R.id.rv_box_primary).getAdapter().getItemCount());
        // The default page fills only the primary list; the secondary list gets no adapter.
        assertNull(list(box, R.id.rv_box_secondary).getAdapter());
        assertEquals("WiFi未连接，请检查网络设置", text(box, R.id.tv_box_network));
    }

    @Test
    public void iconTapsLaunchInstallOrOpenMarket() throws Exception {
        threeSections();
        BoxActivity box = openBox();
        // 猜你喜欢：已安装则启动
        tap(box, R.id.rv_box_secondary, 0);
        assertEquals("com.demo.sib", shadowOf(App.get()).getNextStartedActivity().getPackage());
        // 0流量安装：安装已下载的apk
        tap(box, R.id.rv_box_ad, 0);
        // Installing the downloaded APK is started for a result from Main, and the intent's data
        // points at the APK file.
        ShadowActivity.IntentForResult install = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.intent.getAction());
        assertEquals(new File(C.Path.APK_PATH, "com.demo.game.apk").getPath(), install.intent.getData().getPath());

        // 抢鲜体验：数据网络无商店时跳转其他商店，无网络提示连WiFi
        net(ConnectivityManager.TYPE_MOBILE);
        tap(box, R.id.rv_box_primary, 0);
        assertEquals("market://details?id=com.new1", shadowOf(main).getNextStartedActivity().getDataString());
        net(-1);
        tap(box, R.id.rv_box_primary, 0);
        // Offline, the tap shows only the Wi-Fi toast.
        assertEquals("WiFi未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
        // WiFi下有商店：跳转商店
        net(ConnectivityManager.TYPE_WIFI);
        installMarket();
        tap(box, R.id.rv_box_primary, 0);
        assertEquals("market://details?id=com.new1", shadowOf(main).getNextStartedActivity().getDataString());
        // 已下载则安装，已安装则启动
        apk("com.new1");
        tap(box, R.id.rv_box_primary, 0);
        assertEquals(new File(C.Path.APK_PATH, "com.new1.apk").getPath(),
                shadowOf(main).getNextStartedActivityForResult().intent.getData().getPath());
        install("com.new1");
        tap(box, R.id.rv_box_primary, 0);
        assertEquals("com.new1", shadowOf(App.get()).getNextStartedActivity().getPackage());
        // 重新绑定（复用显示过标记的holder）：已安装不显示标记
        list(box, R.id.rv_box_primary).getAdapter().notifyDataSetChanged();
        tap(box, R.id.rv_box_primary, 0);
        assertEquals(View.GONE, list(box, R.id.rv_box_primary).getChildAt(0).findViewById(R.id.iv_icon_undownload).getVisibility());
    }

    @Test
    public void playBoxMovieRoutePlaysTheFilmFullScreenUntilItEnds() throws Exception {
        // The film is created under SD_PATH so the route finds it; the second path adds a suffix
        // and does not exist.
        String film = C.Path.SD_PATH + "/box/film.mp4";
        write(film, new byte[]{1});
        String none = new JSONObject().put("filePath", film + ".none").toString();
        // A missing file returns RouteCode.FAILED from the route instead of starting the player.
        assertEquals(RouteCode.FAILED, new JSONObject(EngineActivity.callRoute("system", "playBoxMovie", none)).getInt("code"));
        EngineActivity.callRoute("system", "playBoxMovie", new JSONObject().put("filePath", film).toString());
        Intent intent = shadowOf(main).getNextStartedActivity();
        BoxMovieActivity movie = Robolectric.buildActivity(BoxMovieActivity.class, intent).setup().get();
        // The VideoView is the first child of the content view, and its shadow reports the path
        // that was set and that playback has started.
        VideoView video = (VideoView) ((ViewGroup) movie.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(film, shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // Completion is triggered through the stored listener; the activity must finish on it.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(movie.isFinishing());
    }

    @Test
    public void enjoyDataIsInstalledSiblingsWithThisAppFirst() throws Exception {
        // With no elist file the enjoy data holds only this app.
        assertEquals(Collections.singletonList(pkg), BoxPao.getEnjoyData());
        install("com.demo.sib");
        writeEnjoy(Arrays.asList("com.demo.gone", "com.demo.sib", pkg));
        // pkg is moved from last to first, and com.demo.gone is dropped as it is not installed.
        assertEquals(Arrays.asList(pkg, "com.demo.sib"), BoxPao.getEnjoyData());
    }
}
