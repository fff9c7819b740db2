/*
 * Exercises the own-ad plugin end to end. serveList zips a position's JSON under
 * AdManager.buildKey(pos), puts it in StubServer.data and hands a JsonInfoBean to
 * BBAdSystemPao.onHandleData. Tests then waitFor SpUtil keys or files that the background
 * downloads produce, and read ads back through BBAdSystemPao.getADData or the engine route. setUp
 * forces a connected Wi-Fi network and calls newProcess, which reruns the base setup and nulls the
 * loaders so each position is rebuilt. Tests that load the same position twice call newProcess
 * between rounds.
 */
package com.jalnoren.plugin.babybusad;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.app.TestApp;
import com.jalnoren.managers.DefaultSelfAdManager;
import com.jalnoren.bean.JsonInfoBean;
import com.jalnoren.plugin.admanager.c.AdPluginManager;
import com.jalnoren.plugin.admanager.manager.TokenManager;
import com.jalnoren.plugin.babybusad.adlist.AdListLoader;
import com.jalnoren.plugin.babybusad.manager.AdManager;
import com.jalnoren.plugin.verify.view.VerifyActivity;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.stubserver.StubServer;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.EngineActivity;
import com.ralbetec.jalnoren.Main;
import com.ralbetec.jalnoren.SplashAct;
import com.ralbetec.jalnoren.fingerprint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static com.jalnoren.app.TestApp.setField;
import static com.jalnoren.app.TestApp.waitFor;
import static com.jalnoren.app.TestApp.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The own-ad plugin ("JalnorenAd") through BBAdSystemPao: ad lists per position downloaded as JSON
 * zips from the stub server, resources pre-downloaded, ads served as JSON, show counts and
 * blacklist, local APK data and the splash ad's web page (tapped on the startup screen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class JalnorenAdTest {

    /**
     * Epoch seconds, taken once when the class loads. ad() sets startTime 100 s before it and
     * endTime 10000 s after it, so every built ad is inside its time window.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;
    private String pkg;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // A connected Wi-Fi network is installed before each test, since the tests download lists
        // and resources.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        newProcess();
        pkg = App.get().packName;
    }

    /** 新进程：AdManager 的年龄和各广告位从头建（随应用带的适龄 3 岁） */
    private void newProcess() throws Exception {
        // initBaseInfo is private, so it is invoked by reflection.
        Method init = AdManager.class.getDeclaredMethod("initBaseInfo");
        init.setAccessible(true);
        init.invoke(AdManager.getInstance());
        DefaultSelfAdManager.get().startUp();
        // Each field whose type is AdListLoader or a subclass is set to null, dropping the loaded
        // positions so the next serveList builds them again.
        for (Field f : AdManager.class.getDeclaredFields()) {
            if (AdListLoader.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                f.set(AdManager.getInstance(), null);
            }
        }
    }

    /**
     * Builds one ad by string concatenation. extra is appended raw just before the closing brace,
     * so it must start with a comma. A key repeated in extra, such as openType, appears twice in
     * the JSON.
     */
    private String ad(String ident, String adType, String mediaType, String showApps, String image, String extra) {
        return "{\"id\":\"id" + ident + "\",\"ident\":\"" + ident + "\",\"adType\":\"" + adType + "\",\"mediaType\":\"" + mediaType
                + "\",\"showApps\":\"" + showApps + "\",\"channel\":\"\",\"regionCountry\":\"中国\",\"image\":\"" + image
                + "\",\"startTime\":\"" + (NOW - 100) + "\",\"endTime\":\"" + (NOW + 10000) + "\",\"updateTime\":\"7\",\"showNum\":\"-1\",\"openType\":\"2\""
                + ",\"openUrl\":\"http://example.invalid/" + ident + "\",\"isSystemBrowser\":\"1\"" + extra + "}";
    }

    /** 服务器给出广告位 pos 的 json zip，交给插件 */
    private void serveList(String pos, String file, String updatetime, String json) throws Exception {
        // A null json uploads nothing, so the plugin can only use a copy it already holds; the
        // same-updatetime round relies on this.
        if (json != null) {
            // The zip's one entry is named from buildKey(pos) plus .json.
            StubServer.data.put("file:" + file, zip(AdManager.getInstance().buildKey(pos) + ".json", json));
        }
        // The list item names the file and its updatetime; the first test shows a new download
        // only when updatetime changes.
        JsonInfoBean item = new Gson().fromJson("{\"adType\":\"" + pos + "\",\"file\":\"" + file + "\",\"updatetime\":\""
                + updatetime + "\",\"province\":\"广东\",\"city\":\"深圳\"}", JsonInfoBean.class);
        BBAdSystemPao.onHandleData(Collections.singletonList(item), pos);
    }

    /**
     * Condition for waitFor: true once the SpUtil string under key contains part.
     */
    private static Callable<Boolean> spSet(final String key, final String part) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SpUtil.getString(key, "").contains(part);
            }
        };
    }

    private static Callable<Boolean> fileExists(final String path) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new File(path).exists();
            }
        };
    }

    /**
     * Parses a JSON object, so it only suits results that are single objects.
     */
    private static JsonObject json(String s) {
        return new JsonParser().parse(s).getAsJsonObject();
    }

    @Test
    public void loadsListFromServerZipThenLocalCopyAndFilters() throws Exception {
        // ad_banner "1" enables the banner. b2 targets another package, b3 has no image, and b4
        // has openType 1 with appKey set to this package; the test expects all three left out.
        SpUtil.putString("ad_banner", "1");
        String list = "{\"ad\":[" + ad("b1", "ad", "", pkg, "img/b1.png", "")
                + "," + ad("b2", "ad", "", "com.other.app", "img/b2.png", "")
                + "," + ad("b3", "ad", "", pkg, "", "")
                + "," + ad("b4", "ad", "", pkg, "img/b4.png", ",\"openType\":\"1\",\"appKey\":\"" + pkg + "\"") + "]}";
        serveList("17", "list17.zip", "100", list);
        waitFor(spSet("ad_17", "b1"));
        String saved = SpUtil.getString("ad_17", "");
        assertFalse(saved.contains("b2") || saved.contains("b3") || saved.contains("b4"));
        // 条幅给出网络图片地址
        JsonObject banner = json(BBAdSystemPao.getADData("17"));
        // Banner images are given as URLs: the server base, then files/, then the ad's image path.
        assertEquals(System.getProperty("jalnoren.server") + "files/img/b1.png", banner.get("appImagePath").getAsString());

        // 更新时间相同：不再下载，读本地的json
        StubServer.data.remove("file:list17.zip");
        // With both the server file and the saved result gone, b1 can only come back from the
        // local JSON kept from the first download.
        SpUtil.remove("ad_17");
        newProcess();
        serveList("17", "list17.zip", "100", null);
        waitFor(spSet("ad_17", "b1"));

        // 更新时间变了：重新下载
        newProcess();
        // updatetime 200 differs from the stored 100, so the new zip with b5 is fetched.
        serveList("17", "list17.zip", "200", "{\"ad\":[" + ad("b5", "ad", "", pkg, "img/b5.png", "") + "]}");
        waitFor(spSet("ad_17", "b5"));
    }

    @Test
    public void preDownloadsQueuedZipsOneAfterAnother() throws Exception {
        // ad_unlock_state enables position 9; each ad names a resource zip served under a file:
        // key.
        SpUtil.putString("ad_unlock_state", "1");
        StubServer.data.put("file:u1.zip", zip("q1.png", "x"));
        StubServer.data.put("file:u2.zip", zip("q2.png", "y"));
        serveList("9", "list9.zip", "1", "{\"ad\":[" + ad("u1", "ad", "", pkg, "img/u1.png", ",\"zip\":\"u1.zip\"")
                + "," + ad("u2", "ad", "", pkg, "img/u2.png", ",\"zip\":\"u2.zip\"") + "]}");
        // 第二个在第一个解压后才开始
        waitFor(spSet("ad_save_9_u2", "7"));
        // u1 comes first. Its folder holds the unpacked q1.png, and the zip itself is deleted.
        String first = json(BBAdSystemPao.getADData("9")).get("folderPath").getAsString();
        assertTrue(first.endsWith("unlock/u1"));
        assertTrue(new File(first, "q1.png").exists());
        assertFalse(new File(first, "u1.zip").exists());
        // 广告没有题库：验证框出国内的默认题目
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, new Intent(App.get(), VerifyActivity.class)
                .putExtra(VerifyActivity.EXTRA_TYPE, 2).putExtra(VerifyActivity.EXTRA_SOURCE, "x")).setup().get();
        Field answers = VerifyActivity.class.getDeclaredField("answers");
        answers.setAccessible(true);
        assertEquals(6, ((List<?>) answers.get(verify)).size());
    }

    @Test
    public void servesSplashAndWelcomeAds() throws Exception {
        // Both switches on; each image is served as a short byte array so the resource downloads
        // succeed.
        SpUtil.putString("ad_startup_state", "1");
        SpUtil.putString("welcome_re_state", "1");
        StubServer.data.put("file:img/s1.png", new byte[]{1});
        StubServer.data.put("file:img/w1.png", new byte[]{2});
        StubServer.data.put("file:img/w2.png", new byte[]{3});
        serveList("1", "list1.zip", "1", "{\"ad\":[" + ad("s1", "ad", "", pkg, "img/s1.png", "") + "]}");
        serveList("4", "list4.zip", "1", "{\"common\":[" + ad("w1", "selfad", "2", pkg, "img/w1.png", ",\"appKey\":\"com.a\"")
                + "," + ad("w2", "selfad", "2", pkg, "img/w2.png", ",\"appKey\":\"com.b\"") + "]}");
        // Splash files land under bb_gg/startup/<ident>, and welcome files under
        // bb_zmt/welcomere/<ident>.
        waitFor(fileExists(C.Path.SELF_PATH + "/bb_gg/startup/s1/s1.png"));
        waitFor(fileExists(C.Path.SELF_PATH + "/bb_zmt/welcomere/w2/w2.png"));

        JsonObject splash = json(BBAdSystemPao.getADData("1"));
        assertEquals("s1", splash.get("ident").getAsString());
        JsonArray welcome = new JsonParser().parse(BBAdSystemPao.getADData("4")).getAsJsonArray();
        // 不够4个，用随应用带的默认推荐填充
        assertEquals(4, welcome.size());
        assertEquals("com.b", welcome.get(1).getAsJsonObject().get("appKey").getAsString());
        assertEquals("default", welcome.get(2).getAsJsonObject().get("adType").getAsString());
        // 开关关掉就没有
        SpUtil.putString("welcome_re_state", "0");
        // With welcome_re_state "0" the result is an empty string, not an empty array.
        assertEquals("", BBAdSystemPao.getADData("4"));
    }

    @Test
    public void servesRestAdWithLocalPaths() throws Exception {
        SpUtil.putString("ad_rest_state", "1");
        // bg.png and left.png already exist in the ad's folder, so only the audio zip is
        // downloaded; it unpacks into a zip subfolder.
        String base = C.Path.SELF_PATH + "/bb_gg/rest/r1";
        new File(base).mkdirs();
        new FileOutputStream(base + "/bg.png").close();
        new FileOutputStream(base + "/left.png").close();
        StubServer.data.put("file:r1.zip", zip("sound.mp3", "z"));
        serveList("10", "list10.zip", "1", "{\"ad\":[" + ad("r1", "ad", "", pkg, "img/bg.png",
                ",\"audio\":\"r1.zip\",\"leftImage\":\"img/left.png\"") + "]}");
        waitFor(fileExists(base + "/zip/sound.mp3"));
        // The saved value for r1 contains "|7" once its resources are stored.
        waitFor(spSet("ad_save_10_r1", "|7"));
        JsonObject rest = json(BBAdSystemPao.getADData("10"));
        // image is rewritten to the local bg.png inside folderPath.
        assertEquals(base, rest.get("folderPath").getAsString());
        assertEquals(base + "/bg.png", rest.get("image").getAsString());
        assertTrue(new File(base + "/zip/sound.mp3").exists());
    }

    @Test
    public void restAdWhoseSoundFailsMovesOnToTheNextAd() throws Exception {
        SpUtil.putString("ad_rest_state", "1");
        // 第一个广告的声音zip下载失败，或只下到一半解压不了：接着下第二个广告的
        String[][] cases = {{"r3", "r4"}, {"r5", "r6"}};
        for (int i = 0; i < cases.length; i++) {
            String[] c = cases[i];
            newProcess();
            StringBuilder list = new StringBuilder();
            for (String ident : new String[]{c[0], c[1]}) {
                String base = C.Path.SELF_PATH + "/bb_gg/rest/" + ident;
                new File(base).mkdirs();
                new FileOutputStream(base + "/bg.png").close();
                new FileOutputStream(base + "/left.png").close();
                list.append(list.length() == 0 ? "" : ",").append(ad(ident, "ad", "", pkg, "img/bg.png",
                        ",\"audio\":\"" + ident + ".zip\",\"leftImage\":\"img/left.png\""));
            }
            if (i == 1) {
                StubServer.data.put("file:" + c[0] + ".zip", Arrays.copyOf(zip("sound.mp3", "z"), 35));
            }
            StubServer.data.put("file:" + c[1] + ".zip", zip("sound.mp3", "z"));
            // Each round uses a new list file name and updatetime 2, then 3, so position 10 is
            // loaded afresh.
            serveList("10", "list" + c[0] + ".zip", "" + (i + 2), "{\"ad\":[" + list + "]}");
            // Passing means the loader went on to the second ad after the first one's sound
            // failed.
            waitFor(fileExists(C.Path.SELF_PATH + "/bb_gg/rest/" + c[1] + "/zip/sound.mp3"));
        }
    }

    @Test
    public void restAdFromStartKeepsItsSoundBesideBothImages() throws Exception {
        // 新进程：之前的请求都已答完，广告插件从取令牌开始
        TestApp.settleRequests();
        // This test runs the real start path, so the token fields are reset by hand to their
        // fresh-start values.
        setField(TokenManager.getInstance(), "requested", false);
        setField(AdPluginManager.getInstance(), "tokenReady", false);
        setField(AdPluginManager.getInstance(), "tokenReceived", false);
        setField(AdPluginManager.getInstance(), "token", null);
        // 新用户：开关开着，休息位列表给出背景图、人物图和声音zip，本地都没有
        StubServer.data.remove("ad.list.status");
        StubServer.data.put("ad.switch", "{\"ad\":{\"rest\":\"1\"},\"media\":{},\"thirdAd\":{},\"pay\":{}}");
        // Province p10 in this list answer is what the loop below polls to know the answer was
        // handled.
        StubServer.data.put("ad.list", "[{\"adType\":\"10\",\"file\":\"list10s.zip\",\"updatetime\":\"1\",\"province\":\"p10\",\"city\":\"c\"}]");
        StubServer.data.put("file:list10s.zip", zip(AdManager.getInstance().buildKey("10") + ".json", "{\"ad\":[" + ad("r2", "ad", "",
                pkg, "img/bg2.png", ",\"audio\":\"r2.zip\",\"leftImage\":\"img/left2.png\"") + "]}"));
        StubServer.data.put("file:img/bg2.png", new byte[]{1});
        StubServer.data.put("file:img/left2.png", new byte[]{2});
        StubServer.data.put("file:r2.zip", zip("voice.mp3", "v"));
        Settings.Secure.putString(App.get().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // SplashAct is only created; the intent it starts is used to launch Main, as a real start
        // would.
        SplashAct splash = Robolectric.buildActivity(SplashAct.class).create().get();
        Robolectric.buildActivity(Main.class, shadowOf(splash).getNextStartedActivity()).setup();
        // 主线程处理完列表的答复后就忙别的，三个文件下载时它没空
        for (int i = 0; i < 1000 && !"p10".equals(AdManager.getInstance().province); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 三个文件都下完（声音zip还在或已解压），下载线程不等主线程的活也做完
        File base = new File(C.Path.SELF_PATH + "/bb_gg/rest/r2");
        // Waits up to 10 s, without idling the main looper, for both images and the sound zip
        // (packed or already unpacked). The downloads therefore finish while the main thread still
        // has queued work.
        for (int i = 0; i < 400 && !(new File(base, "bg2.png").exists() && new File(base, "left2.png").exists()
                && (new File(base, "r2.zip").exists() || new File(base, "zip/voice.mp3").exists())); i++) {
            Thread.sleep(25);
        }
        Thread.sleep(100);
        // 引擎这时要休息广告，之后主线程才空下来
        EngineActivity.callRoute("platform", "getADData", "{\"kind\":\"10\"}");
        waitFor(spSet("ad_save_10_r2", "|7"));
        assertTrue(new File(base, "bg2.png").exists() && new File(base, "left2.png").exists());
        assertTrue(new File(base, "zip/voice.mp3").exists());
        // The route wraps the ad JSON as a string in data, so it is parsed twice.
        JsonObject rest = json(new JsonParser().parse(EngineActivity.callRoute("platform", "getADData", "{\"kind\":\"10\"}"))
                .getAsJsonObject().get("data").getAsString());
        assertEquals(base.getPath(), rest.get("folderPath").getAsString());
    }

    @Test
    public void showCountAtLimitBlacklistsTheAd() throws Exception {
        // shutdown_state enables position 2, and both ads' images are served so both get
        // downloaded.
        SpUtil.putString("shutdown_state", "1");
        StubServer.data.put("file:img/p1.png", new byte[]{1});
        StubServer.data.put("file:img/p2.png", new byte[]{2});
        serveList("2", "list2.zip", "1", "{\"common\":[" + ad("p1", "selfad", "2", pkg, "img/p1.png", ",\"appKey\":\"com.a\"")
                + "," + ad("p2", "selfad", "2", pkg, "img/p2.png", ",\"appKey\":\"com.b\"") + "]}");
        waitFor(fileExists(C.Path.SELF_PATH + "/bb_zmt/shutdown/p2/p2.png"));
        assertEquals("p1", json(BBAdSystemPao.getADData("2")).get("ident").getAsString());
        // With last argument "2": the first call stores count 1. The second call clears the
        // counter and adds p1 to bl_self_2, so getADData moves on to p2.
        BBAdSystemPao.writeShowTime("selfad_2_p1", "7", "2");
        assertEquals("1", SpUtil.getString("selfad_2_p1", ""));
        assertEquals("p1", json(BBAdSystemPao.getADData("2")).get("ident").getAsString());
        BBAdSystemPao.writeShowTime("selfad_2_p1", "7", "2");
        assertEquals("", SpUtil.getString("selfad_2_p1", ""));
        assertTrue(SpUtil.getString("bl_self_2", "").contains("p1"));
        assertEquals("p2", json(BBAdSystemPao.getADData("2")).get("ident").getAsString());
    }

    @Test
    public void localApkDataForExitScreenAndToyBox() throws Exception {
        // A listed APK here is a zip with an AndroidManifest.xml entry plus a non-empty icon named
        // after the package. com.broken has empty files for both and is expected to be left out.
        new File(C.Path.APK_PATH).mkdirs();
        FileOutputStream apk = new FileOutputStream(C.Path.APK_PATH + "com.demo.game.apk");
        apk.write(zip("AndroidManifest.xml", "m"));
        apk.close();
        new File(C.Path.ICON_PATH).mkdirs();
        FileOutputStream icon = new FileOutputStream(C.Path.ICON_PATH + "/com.demo.game.png");
        icon.write(1);
        icon.close();
        // 不完整的apk不推荐
        new FileOutputStream(C.Path.APK_PATH + "com.broken.apk").close();
        new FileOutputStream(C.Path.ICON_PATH + "/com.broken.png").close();

        // Kind 2 returns one object with adType uninstall and the APK path. Kind 7 returns an
        // array, here holding only com.demo.game.
        JsonObject exit = json(BBAdSystemPao.getLocalApkData("2"));
        assertEquals("com.demo.game", exit.get("appKey").getAsString());
        assertEquals("uninstall", exit.get("adType").getAsString());
        assertEquals(C.Path.APK_PATH + "com.demo.game.apk", exit.get("localApkPath").getAsString());
        JsonArray box = new JsonParser().parse(BBAdSystemPao.getLocalApkData("7")).getAsJsonArray();
        assertEquals(1, box.size());
    }

    @Test
    public void tappingTheSplashAdOnTheStartupScreenOpensItsPage() throws Exception {
        // Both startup switches are on and s9's image is served, so Main's startup screen can show
        // the ad.
        SpUtil.putString("ad_startup_state", "1");
        SpUtil.putString("startup_state", "1");
        StubServer.data.put("file:img/s9.png", new byte[]{1});
        serveList("1", "list1b.zip", "1", "{\"ad\":[" + ad("s9", "ad", "", pkg, "img/s9.png", "") + "]}");
        waitFor(fileExists(C.Path.SELF_PATH + "/bb_gg/startup/s9/s9.png"));
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Cleared first, so the next started activity read is the one fired by the tap.
        shadowOf(App.get()).clearNextStartedActivities();
        main.findViewById(R.id.iv_startup_ad).performClick();
        Intent intent = shadowOf(App.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The VIEW intent carries the openUrl that ad() built from the ident.
        assertEquals("http://example.invalid/s9", intent.getDataString());
    }
}
