/*
 * Drives the online-video screen and its two ad slots against the stub server. setUp points the
 * app at wifi, marks the parent-center user unpaid and clears AdManager's loaders. serveAds packs
 * a slot's ad list into a zip on the stub server and hands a matching file entry to the ad plugin,
 * and the tests wait until the plugin has saved it. open() serves or removes the playlist, builds
 * a new VideoOlActivity and keeps its controller for lifecycle steps. Most checks poll with
 * TestApp.waitFor on Callables such as playing() and exists(), because the work they wait on is
 * not done when the triggering call returns.
 */
package com.jalnoren.plugin.videool;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.app.TestApp;
import com.jalnoren.bean.JsonInfoBean;
import com.jalnoren.plugin.babybusad.adlist.AdListLoader;
import com.jalnoren.plugin.babybusad.manager.AdManager;
import com.jalnoren.plugin.parentcenter.bean.LoginInfoBean;
import com.jalnoren.plugin.parentcenter.common.LoginInfoHelper;
import com.jalnoren.plugin.verify.view.VerifyActivity;
import com.jalnoren.plugin.videool.ad.VideoAdOverlay;
import com.jalnoren.plugin.videool.ui.VideoOlActivity;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.stubserver.StubServer;
import com.jalnoren.utils.MD5;
import com.jalnoren.utils.downloadutils.DownloadInfo;
import com.jalnoren.utils.downloadutils.DownloadManager;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.EngineActivity;
import com.ralbetec.jalnoren.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.jalnoren.app.TestApp.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online-video plugin ("VideoOl"): its screen loads the playlist from the stub server (or the
 * offline cache), plays, refreshes and downloads; the video ad slot "16" and the recommend-app slot
 * "22" come from the own-ad plugin through BBAdSystemPao.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class VideoOlTest {

    /**
     * Seconds, used to put every ad's start 100 s in the past and its end 10000 s ahead.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;
    /**
     * Stub server root returned by start(); file URLs are base + files/<name> and are answered
     * from the file:<name> data entries.
     */
    private String base;
    private String pkg;
    /**
     * Controller of the latest screen opened through open(); each open replaces it.
     */
    private ActivityController<VideoOlActivity> controller;

    @Before
    public void setUp() throws Exception {
        base = StubServer.start();
        pkg = App.get().packName;
        network(ConnectivityManager.TYPE_WIFI);
        // Every test starts unpaid; paidUserGetsNoVideoAd switches to paid after serving the ad.
        pay("0");
        AdManager.getInstance().age = "3";
        // Each AdListLoader-typed field of the AdManager singleton is nulled, so no loader from an
        // earlier test stays in place for this one.
        for (Field f : AdManager.class.getDeclaredFields()) {
            if (AdListLoader.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                f.set(AdManager.getInstance(), null);
            }
        }
    }

    /** 家长中心的用户是否已付费（插件是进程里的单例）；设置像服务器给的一样齐全 */
    private static void pay(String isPay) {
        // The JSON fills the nested time and reminder settings with empty objects, so Gson gives
        // the bean non-null parts there, as a full server reply would.
        LoginInfoHelper.INSTANCE.saveOrUpdateLoginInfo(new Gson().fromJson(
                "{\"ucenter\":[{}],\"userinfo\":[{\"is_pay\":\"" + isPay + "\",\"time_setting\":{\"everyday\":{},\"workday\":{},"
                        + "\"weekend\":{}},\"rest_reminder\":{\"night\":{},\"alarm\":{},\"sitting\":{}}}]}", LoginInfoBean.class));
    }

    private static Callable<Boolean> playing(final VideoView v, final String path) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True once the VideoView shadow holds exactly this path; a null path means
                // nothing has been set yet.
                return path.equals(shadowOf(v).getVideoPath());
            }
        };
    }

    private static Callable<Boolean> exists(final String path) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new File(path).exists();
            }
        };
    }

    private static String mvFile(String name) {
        // Downloaded videos are cached as SELF_PATH/mv/ plus the 32-character lowercase MD5 of a
        // file name plus .mp4; mvFile("a.mp4") is where v1's download lands.
        return C.Path.SELF_PATH + "/mv/" + MD5.md5For32BitLowercase(name) + ".mp4";
    }

    /** 服务器给出广告位 pos 的广告列表，交给广告插件 */
    private void serveAds(String pos, String list) throws Exception {
        // The zip's one entry is named AdManager.buildKey(pos) plus .json and holds the list; it
        // is served as list<pos>.zip.
        StubServer.data.put("file:list" + pos + ".zip", TestApp.zip(AdManager.getInstance().buildKey(pos) + ".json", list));
        JsonInfoBean item = new Gson().fromJson("{\"adType\":\"" + pos + "\",\"file\":\"list" + pos
                + ".zip\",\"updatetime\":\"1\",\"province\":\"广东\",\"city\":\"深圳\"}", JsonInfoBean.class);
        // The file entry names that zip with updatetime "1", and the ad plugin handles it as the
        // data for slot pos.
        BBAdSystemPao.onHandleData(Collections.singletonList(item), pos);
    }

    private String ad(String ident, String adType, String mediaType, String extra) {
        // extra is appended raw after showNum, so it must start with a comma or be empty.
        return "{\"id\":\"id" + ident + "\",\"ident\":\"" + ident + "\",\"adType\":\"" + adType + "\",\"mediaType\":\"" + mediaType
                + "\",\"showApps\":\"" + pkg + "\",\"channel\":\"\",\"regionCountry\":\"中国\",\"image\":\"img/" + ident + ".png\""
                + ",\"startTime\":\"" + (NOW - 100) + "\",\"endTime\":\"" + (NOW + 10000) + "\",\"updateTime\":\"7\",\"showNum\":\"-1\""
                + extra + "}";
    }

    /** 视频贴片广告：前贴(应用, 3s) 暂停(网页) 背景，素材在 zip 里 */
    private void serveVideoAd() throws Exception {
        SpUtil.putString("ad_paster_state", "1");
        StubServer.data.put("file:m1.zip", TestApp.zip("pre_paster/pre.png", "p", "pause_paster/pause.png", "q", "bg_paster/bg.jpg", "b"));
        // Materials at positions 1, 2 and 3 name the pre, pause and bg files of the zip; position
        // 1 runs 3 seconds and opens the game link, and position 2 opens the page.
        serveAds("16", "{\"ad\":[" + ad("m1", "ad", "", ",\"zip\":\"m1.zip\",\"mvMaterialList\":["
                + "{\"position\":\"1\",\"fileName\":\"pre\",\"duration\":\"3\",\"openType\":\"1\",\"appKey\":\"com.game\","
                + "\"openUrl\":\"http://example.invalid/game\",\"adId\":\"a1\"},"
                + "{\"position\":\"2\",\"fileName\":\"pause\",\"openType\":\"2\",\"openUrl\":\"http://example.invalid/page\",\"isSystemBrowser\":\"1\"},"
                + "{\"position\":\"3\",\"fileName\":\"bg\"}]") + "]}");
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Ready when the saved record for slot 16 and ad m1 holds the ad's updateTime "7"
                // and the pre image has been unpacked from m1.zip.
                return SpUtil.getString("ad_save_16_m1", "").contains("7")
                        && new File(C.Path.SELF_PATH + "/bb_gg/mvpaster/m1/pre_paster/pre.png").exists();
            }
        });
    }

    private VideoOlActivity open(String list) {
        if (list == null) {
            // Without a video.list entry the server gives no playlist, which the offline and
            // recommend tests rely on.
            StubServer.data.remove("video.list");
        } else {
            StubServer.data.put("video.list", list);
        }
        controller = Robolectric.buildActivity(VideoOlActivity.class).setup();
        return controller.get();
    }

    @Test
    public void engineRouteOpensTheVideoScreenWithItsPlaylist() throws Exception {
        StubServer.data.put("video.list", "[{\"id\":\"v1\",\"category\":\"song\",\"listUrl\":\"" + base + "files/s.mp4\"}]");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The showVideo route passes its category as EXTRA_CATEGORY on the intent Main starts.
        EngineActivity.callRoute("platform", "showVideo", "{\"category\":\"song\"}");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("song", started.getStringExtra(VideoOlActivity.EXTRA_CATEGORY));
        VideoOlActivity act = Robolectric.buildActivity(VideoOlActivity.class, started).setup().get();
        // The screen built from that intent plays the listUrl of the song entry.
        TestApp.waitFor(playing((VideoView) act.findViewById(R.id.vv_video), base + "files/s.mp4"));
    }

    @Test
    public void playlistLoadsPlaysRefreshesDownloadsAndFallsBackToCache() throws Exception {
        StubServer.data.put("file:a.mp4", "video-a".getBytes());
        // v1 gives a videoUrl; v2 gives a listUrl plus a videoKey equal to the MD5 of b.mp4, the
        // key its download record is later looked up by.
        VideoOlActivity act = open("[{\"id\":\"v1\",\"videoUrl\":\"" + base + "files/a.mp4\"},"
                + "{\"id\":\"v2\",\"listUrl\":\"" + base + "files/b.mp4\",\"videoKey\":\"" + MD5.md5For32BitLowercase("b.mp4") + "\"}]");
        VideoView video = (VideoView) act.findViewById(R.id.vv_video);
        ListView list = (ListView) act.findViewById(R.id.lv_video_list);
        // 第一个经 PCDN 播放，同时下载到缓存（按视频地址的文件名找回）
        TestApp.waitFor(playing(video, base + "files/a.mp4"));
        assertEquals(2, list.getAdapter().getCount());
        // The playlist request goes to /video/list/<package> and carries the package as pack_name.
        assertEquals(pkg, StubServer.received.get("/video/list/" + pkg).get("pack_name"));
        TestApp.waitFor(exists(mvFile("a.mp4")));
        // 播完播下一个（在线地址），b.mp4 服务器还没有，下载失败
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        TestApp.waitFor(playing(video, base + "files/b.mp4"));
        // 先等这次下载结束（下载中时再次下载会被忽略）
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The record for b.mp4 is fetched by its MD5 key; any state other than start or
                // downloading means the failed attempt is over.
                int state = DownloadManager.get().getIqyMvInfo(null, MD5.md5For32BitLowercase("b.mp4")).state;
                return state != DownloadInfo.STATE_START && state != DownloadInfo.STATE_DOWNLOADING;
            }
        });
        // 下载这个：服务器有了文件
        StubServer.data.put("file:b.mp4", "video-b".getBytes());
        // Long-pressing position 1, the v2 entry, starts its download again now that the file is
        // served.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        TestApp.waitFor(exists(mvFile("b.mp4")));
        // 20 分钟后刷新列表，按 id 换掉
        StubServer.data.put("video.list", "[{\"id\":\"v1\",\"videoUrl\":\"" + base + "files/a.mp4\"},"
                + "{\"id\":\"v2\",\"listUrl\":\"" + base + "files/c.mp4\"}]");
        // Advancing the main looper 20 minutes triggers the timed playlist refresh.
        ShadowLooper.idleMainLooper(20, TimeUnit.MINUTES);
        // 等刷新的请求回来（不是固定等一会儿）
        TestApp.settleRequests();
        // Two completions after the refresh are needed before the refreshed v2 entry, c.mp4,
        // plays.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        TestApp.waitFor(playing(video, base + "files/c.mp4"));

        // 离线：缓存的列表里只剩已下载的
        network(-1);
        VideoOlActivity offline = open(null);
        VideoView offVideo = (VideoView) offline.findViewById(R.id.vv_video);
        // The cached list is the refreshed one, where v2 points at c.mp4, which was never
        // downloaded, so only v1 is left and it plays from mvFile("a.mp4").
        assertEquals(1, ((ListView) offline.findViewById(R.id.lv_video_list)).getAdapter().getCount());
        assertEquals(mvFile("a.mp4"), shadowOf(offVideo).getVideoPath());
        // 点选时没有网络
        ListView offList = (ListView) offline.findViewById(R.id.lv_video_list);
        // Picking entry 0 while offline puts the network error string in the state view.
        offList.getOnItemClickListener().onItemClick(offList, null, 0, 0);
        assertEquals(App.get().getString(R.string.bb_network_error), ((TextView) offline.findViewById(R.id.tv_video_state)).getText().toString());
    }

    @Test
    public void trafficNeedsConsentAndAnUnmatchedCategoryShowsEmpty() throws Exception {
        // On mobile data the screen waits for consent, showing the traffic text, before it sets
        // any video path.
        network(ConnectivityManager.TYPE_MOBILE);
        VideoOlActivity act = open("[{\"id\":\"v1\",\"category\":\"song\",\"listUrl\":\"" + base + "files/t.mp4\"}]");
        VideoView video = (VideoView) act.findViewById(R.id.vv_video);
        TextView state = (TextView) act.findViewById(R.id.tv_video_state);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return state.getVisibility() == View.VISIBLE && state.getText().toString().equals(App.get().getString(R.string.videool_traffic));
            }
        });
        assertNull(shadowOf(video).getVideoPath());
        // Clicking the state text gives consent, and playback of t.mp4 starts.
        state.performClick();
        TestApp.waitFor(playing(video, base + "files/t.mp4"));

        // 分类里没有视频：空列表而不是播第0个
        Intent intent = new Intent(App.get(), VideoOlActivity.class).putExtra(VideoOlActivity.EXTRA_CATEGORY, "story");
        // The story category matches no entry of the served song list, so the state shows the
        // empty text.
        final VideoOlActivity story = Robolectric.buildActivity(VideoOlActivity.class, intent).setup().get();
        final TextView storyState = (TextView) story.findViewById(R.id.tv_video_state);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return storyState.getText().toString().equals(App.get().getString(R.string.videool_empty));
            }
        });
    }

    @Test
    public void videoAdPreRollPauseClicksAndVerifyThenStore() throws Exception {
        serveVideoAd();
        StubServer.data.put("file:w.mp4", "v".getBytes());
        // w.mp4 is served so the video can play once the pre-roll ends.
        VideoOlActivity act = open("[{\"id\":\"v1\",\"listUrl\":\"" + base + "files/w.mp4\"}]");
        VideoView video = (VideoView) act.findViewById(R.id.vv_video);
        View pre = act.findViewById(R.id.rl_ad_pre_view);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return act.findViewById(R.id.rl_ad_pre_view).getVisibility() == View.VISIBLE;
            }
        });
        // 前贴倒计时中不播放视频
        assertEquals("倒计时 :  3s", ((TextView) act.findViewById(R.id.tv_ad_pre_time)).getText().toString());
        assertNull(shadowOf(video).getVideoPath());
        assertNotNull(act.findViewById(R.id.rl_video_root).getBackground());
        // 流量下点前贴（应用）：先家长验证，通过后打开商店链接
        network(ConnectivityManager.TYPE_MOBILE);
        act.findViewById(R.id.rl_ad_pre_img).performClick();
        Intent verify = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(VerifyActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(6, verify.getIntExtra(VerifyActivity.EXTRA_TYPE, 0));
        // A passing result opens the material's openUrl as the next started activity.
        shadowOf(act).receiveResult(verify, Activity.RESULT_OK, null);
        assertEquals("http://example.invalid/game", shadowOf(act).getNextStartedActivity().getDataString());
        network(ConnectivityManager.TYPE_WIFI);
        // 暂停计时：不走
        controller.pause();
        // Five idle seconds exceed the 3 second countdown, yet the pre-roll stays up while paused.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, pre.getVisibility());
        // 继续：倒计时结束后播放视频
        controller.resume();
        // After resume the same five seconds end the countdown, hide the pre-roll and set the
        // video path.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.GONE, pre.getVisibility());
        assertEquals(base + "files/w.mp4", shadowOf(video).getVideoPath());

        // 暂停视频：暂停广告；点它打开网页；关闭
        View pause = act.findViewById(R.id.rl_ad_pau_view);
        // Clicking the video pauses it, which shows the pause ad.
        video.performClick();
        assertEquals(View.VISIBLE, pause.getVisibility());
        // The activity the page click starts is not checked here; close hides the pause ad as
        // INVISIBLE, not GONE.
        act.findViewById(R.id.iv_ad_pau_img).performClick();
        act.findViewById(R.id.iv_ad_pau_close).performClick();
        assertEquals(View.INVISIBLE, pause.getVisibility());
    }

    @Test
    public void closingTheScreenDuringThePreRollStopsItsCountdown() throws Exception {
        serveVideoAd();
        final VideoOlActivity act = open("[{\"id\":\"v1\",\"listUrl\":\"" + base + "files/x.mp4\"}]");
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return act.findViewById(R.id.rl_ad_pre_view).getVisibility() == View.VISIBLE;
            }
        });
        // The overlay and its countdown Handler are read from private fields; the Handler is cast
        // to Runnable below, so the timer object is also the task it posts.
        Field overlay = VideoOlActivity.class.getDeclaredField("adOverlay");
        overlay.setAccessible(true);
        Field timer = VideoAdOverlay.class.getDeclaredField("countdownTimer");
        timer.setAccessible(true);
        Handler countdown = (Handler) timer.get(overlay.get(act));
        controller.pause().stop().destroy();
        // Five seconds would cover the 3 second countdown if it had kept running after destroy.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(countdown.hasCallbacks((Runnable) countdown));
    }

    @Test
    public void paidUserGetsNoVideoAd() throws Exception {
        serveVideoAd();
        // The ad is stored first and only then is the user marked paid, so the screen has an ad it
        // must not show.
        pay("1");
        StubServer.data.put("file:v.mp4", "v".getBytes());
        VideoOlActivity act = open("[{\"id\":\"v1\",\"listUrl\":\"" + base + "files/v.mp4\"}]");
        VideoView video = (VideoView) act.findViewById(R.id.vv_video);
        // 没有前贴，视频直接播放；暂停也没有广告
        TestApp.waitFor(playing(video, base + "files/v.mp4"));
        assertEquals(View.GONE, act.findViewById(R.id.rl_ad_pre_view).getVisibility());
        video.performClick();
        assertEquals(View.INVISIBLE, act.findViewById(R.id.rl_ad_pau_view).getVisibility());
    }

    @Test
    public void recommendAdShowsPulsesAndOpensInstallsOrLaunches() throws Exception {
        SpUtil.putString("mv_re_state", "1");
        StubServer.data.put("file:img/r1.png", new byte[]{1});
        // Slot 22 gets one selfad with media type "2", the recommended app's package as appKey, a
        // link and tag "1".
        serveAds("22", "{\"common\":[" + ad("r1", "selfad", "2", ",\"appKey\":\"com.ralbetec.jalnoren.recommendapp\","
                + "\"openUrl\":\"http://example.invalid/rec\",\"tag\":\"1\"") + "]}");
        // Ready once the image fetched from img/r1.png is stored under bb_zmt/mvre/r1.
        TestApp.waitFor(exists(C.Path.SELF_PATH + "/bb_zmt/mvre/r1/r1.png"));

        // No playlist is served; the recommend slot still shows.
        VideoOlActivity act = open(null);
        View slot = act.findViewById(R.id.fl_recommend);
        View image = act.findViewById(R.id.iv_recommend_ad);
        assertEquals(View.VISIBLE, slot.getVisibility());
        // With a tag set in the ad, the tag image is visible as well.
        assertEquals(View.VISIBLE, act.findViewById(R.id.iv_recommend_tag).getVisibility());
        // 没装没下载：WiFi 打开链接
        image.performClick();
        assertEquals("http://example.invalid/rec", shadowOf(act).getNextStartedActivity().getDataString());
        // 已下载：安装
        new File(C.Path.APK_PATH).mkdirs();
        // An empty file named <appKey>.apk in APK_PATH counts as downloaded.
        new FileOutputStream(C.Path.APK_PATH + "com.ralbetec.jalnoren.recommendapp.apk").close();
        // The install request starts from the app's main activity, so act takes that role for the
        // start to be seen on its shadow.
        App.get().mainActivity = act;
        image.performClick();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, shadowOf(act).getNextStartedActivityForResult().intent.getAction());
        // 已装的推荐应用（新版本）：直接打开首页
        PackageInfo info = new PackageInfo();
        info.packageName = "com.ralbetec.jalnoren.recommendapp";
        info.versionCode = 354;
        // With the package installed at the versionCode set here, a click launches its
        // HomeActivity directly with type "4" rather than the link or the installer.
        shadowOf(App.get().getPackageManager()).installPackage(info);
        image.performClick();
        Intent home = shadowOf(act).getNextStartedActivity();
        assertEquals("com.ralbetec.jalnoren.recommendapp.home.ui.HomeActivity", home.getComponent().getClassName());
        assertEquals("4", home.getStringExtra("type"));
    }
}
