/*
 * Robolectric tests for the home-screen plugin, with StubServer serving campaign, ad and file
 * responses. setUp waits for earlier requests and clears stub data. It resets the ad and token
 * singletons by reflection and drops the RxBus subject of the start-window chain. It also stores
 * baby info, registers a new PluginMagicView, and clears Once records, analytics records and the
 * campaign cache. Tests build Main or call plugin.onCreate, then poll with the local waitFor,
 * which idles the main looper between checks. current() reads the mascot controller's animation
 * through reflection.
 */
package com.jalnoren.plugin.magicview;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalnoren.app.App;
import com.jalnoren.app.TestApp;
import com.jalnoren.bean.CampaignBean;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.admanager.c.AdPluginManager;
import com.jalnoren.plugin.admanager.manager.TokenManager;
import com.jalnoren.plugin.babybusad.manager.AdManager;
import com.jalnoren.plugin.magicview.c.WindowLinksManager;
import com.jalnoren.plugin.magicview.campaign.b.CampaignCache;
import com.jalnoren.plugin.magicview.campaign.welcomeInterstitial.WelcomeInterstitialActivity;
import com.jalnoren.plugin.magicview.common.MagicViewSVGAAnimationBean;
import com.jalnoren.plugin.parentcenter.bean.BabyInfoBean;
import com.jalnoren.plugin.parentcenter.common.LoginInfoHelper;
import com.jalnoren.plugin.verify.view.VerifyActivity;
import com.jalnoren.plugins.pao.MagicViewPao;
import com.jalnoren.stubserver.StubServer;
import com.jalnoren.utils.MD5;
import com.jalnoren.utils.RxBus;
import com.opensource.svgaplayer.SVGAImageView;
import com.ralbetec.jalnoren.Main;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import jonathanfinerty.once.Once;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.jalnoren.app.TestApp.eventCount;
import static com.jalnoren.app.TestApp.setField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen plugin ("MagicView" in PluginManager): parent-center button, campaigns, the
 * start-up window chain and the mascot animation.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicViewTest {

    /**
     * Two campaigns: type 1 uses welcome.png, which loadCampaigns serves, and type 2 uses
     * card.jpg, which no stub file backs, so its image download fails.
     */
    private static final String CAMPAIGNS = "{\"status\":\"1\",\"data\":[{\"type\":\"1\",\"img\":\"welcome.png\",\"code\":\"w1\"},"
            + "{\"type\":\"2\",\"img\":\"card.jpg\",\"code\":\"c1\"}]}";

    /**
     * Main and the routes reach this instance through PluginManager, and current() reads its
     * controller.
     */
    private PluginMagicView plugin;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // 上一个测试的请求都回来后再开始
        TestApp.settleRequests();
        StubServer.data.remove("campaigns");
        StubServer.data.remove("ad.list");
        StubServer.data.remove("ad.list.request");
        // 广告单例从头开始（新进程）
        setField(AdPluginManager.getInstance(), "tokenReady", false);
        setField(AdPluginManager.getInstance(), "tokenReceived", false);
        setField(AdPluginManager.getInstance(), "token", null);
        setField(TokenManager.getInstance(), "requested", false);
        // A fixed ANDROID_ID gives every test the same value.
        Settings.Secure.putString(App.get().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // 之前的测试没走完的启动窗口流程不再接收事件
        Field buses = RxBus.class.getDeclaredField("subjects");
        buses.setAccessible(true);
        ((Map<?, ?>) buses.get(RxBus.get())).remove(WindowLinksManager.EVENT_START_WINDOWS);
        // 老用户：宝宝生日已填，启动流程不弹宝宝信息框
        LoginInfoHelper.INSTANCE.updateBabyInfo(new BabyInfoBean(1500000000L, "Leo", "2"));
        // 每个测试一个新的插件实例
        plugin = new PluginMagicView();
        // The new instance is registered before any Main is built, so Main uses it rather than one
        // left by an earlier test.
        PluginManager.get().addPlugin("MagicView", plugin);
        // The flag is static, and mascotPlaysInOrder sets it to true.
        PluginMagicView.isAtGame = false;
        // Once的记录在内存中跨测试保留：新安装
        Once.clearAll();
        MobclickAgent.records.clear();
        // The cache's list is replaced by reflection, so campaigns loaded in one test do not
        // satisfy another test's getCampaignByType.
        Field campaigns = CampaignCache.class.getDeclaredField("campaigns");
        campaigns.setAccessible(true);
        campaigns.set(CampaignCache.getInstance(), new ArrayList<CampaignBean>());
    }

    @Test
    public void parentCenterButtonAsksForAdAndVerify() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ImageView button = main.findViewById(R.id.iv_parent_center);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(hasEvent("723EAF9CB939EC29E99B02742C3FD6B5"));
        // 启动时的广告列表（令牌和总开关都回来后）先答完
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return eventCount("1412D5C906AC3C4A0B8F0C8DE2CB92E8") == 1;
            }
        });
        // Dropping the recorded request lets the check below prove that the button made a new one,
        // and the new answer carries province pc101.
        StubServer.data.remove("ad.list.request");
        StubServer.data.put("ad.list", "[{\"adType\":\"18\",\"province\":\"pc101\",\"city\":\"c\"}]");

        // A down and up touch is dispatched rather than performClick, because the button reacts to
        // the touch sequence.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // 家长验证框：类型2，结果以8404回来
        ShadowActivity.IntentForResult verify = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(VerifyActivity.class.getName(), verify.intent.getComponent().getClassName());
        assertEquals(8404, verify.requestCode);
        assertEquals(2, verify.intent.getIntExtra(VerifyActivity.EXTRA_TYPE, 0));
        assertTrue(hasEvent("22A85E02FCB8911F432EBF38FE4227C0"));
        // 家长中心广告"101"：再向广告服务器要一次列表，答复交给自家广告插件
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A count of two means the second ad list answer, the one caused by the button,
                // has arrived.
                return eventCount("1412D5C906AC3C4A0B8F0C8DE2CB92E8") == 2;
            }
        });
        assertEquals(2, eventCount("638B09EBED74EC990B04258AB7E0DA8F"));
        assertNotNull(StubServer.data.get("ad.list.request"));
        // The province from the answer reaching AdManager shows that the answer was passed on to
        // that plugin.
        assertEquals("pc101", AdManager.getInstance().province);
    }

    @Test
    public void campaignsFetchedAndImagesCached() throws Exception {
        loadCampaigns();
        CampaignBean welcome = CampaignCache.getInstance().getCampaignByType("1");
        // StubServer.start() returns the base URL here, and the cached file name is the MD5 of the
        // full image URL under campaign/welcome.
        String url = StubServer.start() + "files/welcome.png";
        assertEquals(new File(App.get().getFilesDir(), "campaign/welcome/" + MD5.MD5Encode(url) + ".png").getPath(),
                welcome.getImgPath());
        assertTrue(new File(welcome.getImgPath()).exists());
        // 卡片图片下载失败：不返回
        assertNull(CampaignCache.getInstance().getCampaignByType("2"));
        assertTrue(hasEvent("DDE5DCA996AAEAEC6DA2A8F40626E4F7"));
    }

    @Test
    public void successWithoutCampaignsLeavesNone() throws Exception {
        // A success status without a data array must leave the cache empty.
        StubServer.data.put("campaigns", "{\"status\":\"1\"}");
        // The old request record is removed so the wait below sees this test's own request.
        StubServer.received.remove("/api.php/v4/get_activity");
        plugin.onCreate();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StubServer.received.containsKey("/api.php/v4/get_activity");
            }
        });
        // Settling first keeps a late answer from filling the cache after the assertion.
        TestApp.settleRequests();
        assertNull(CampaignCache.getInstance().getCampaignByType("1"));
    }

    @Test
    public void campaignOfAnotherTypeKeepsTheAppsFiles() throws Exception {
        // A file of the app's own in filesDir must survive whatever the type 3 campaign handling
        // deletes.
        File own = new File(App.get().getFilesDir(), "own.txt");
        own.createNewFile();
        StubServer.data.put("campaigns", "{\"status\":\"1\",\"data\":[{\"type\":\"3\",\"img\":\"other.png\",\"code\":\"o1\"}]}");
        plugin.onCreate();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hasEvent("DDE5DCA996AAEAEC6DA2A8F40626E4F7");
            }
        });
        assertTrue(own.exists());
        // 之后启动的应用不再拿到这个活动
        StubServer.data.remove("campaigns");
    }

    @Test
    public void windowChainMovesOnWithFinishEvents() throws Exception {
        loadCampaigns();
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        // 没有更新和宝宝信息窗口：直接到活动插屏
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeInterstitialActivity.class.getName(), intent.getComponent().getClassName());

        // 更新窗口和宝宝信息窗口关闭后，流程各自往下走到活动插屏
        RxBus.get().post(WindowLinksManager.EVENT_START_WINDOWS, WindowLinksManager.EVENT_FINISH_UPDATE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WelcomeInterstitialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        RxBus.get().post(WindowLinksManager.EVENT_START_WINDOWS, WindowLinksManager.EVENT_FINISH_BABYINFO);
        shadowOf(Looper.getMainLooper()).idle();
        // Each finish event moves the chain on to the interstitial again while the chain is still
        // running.
        assertNotNull(shadowOf(main).getNextStartedActivity());

        // 插屏显示活动图片，点击关闭后回到主界面
        Activity interstitial = Robolectric.buildActivity(WelcomeInterstitialActivity.class, intent).setup().get();
        ImageView image = (ImageView) shadowOf(interstitial).getContentView();
        assertNotNull(image.getDrawable());
        image.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(interstitial.isFinishing());
        // The recorded start time is moved 2000 ms back, so any delay measured from it before the
        // mascot shows has already passed.
        PluginMagicView.initMagicViewTime -= 2000;
        final View container = main.findViewById(R.id.little_friends_container);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return container.getVisibility() == View.VISIBLE;
            }
        });
        // 流程已结束，之后的事件不再打开窗口
        RxBus.get().post(WindowLinksManager.EVENT_START_WINDOWS, WindowLinksManager.EVENT_FINISH_UPDATE);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void mascotPlaysInOrder() throws Exception {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        // As in the window test, the start time is moved back so the mascot is not held back by
        // its delay.
        PluginMagicView.initMagicViewTime -= 2000;
        final SVGAImageView svga = main.findViewById(R.id.little_friends_svga_image_view);
        // 加载完成后新用户的开场问候
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return current() != null;
            }
        });
        assertEquals(View.VISIBLE, main.findViewById(R.id.little_friends_container).getVisibility());
        assertTrue(svga.isAnimating());
        // A new user, as set up by Once.clearAll, gets these five clips in this order.
        assertEquals(Arrays.asList("qiqi_duomaomao_dazhaohu", "qiqi_duomaomao_shuotou", "qiqi_luoxialai",
                "qiqi_pt_shuohua_1", "qiqi_pt_shuohua_2"), played(5));
        // 循环段按秒数截取，最后一段不越出本段
        MagicViewSVGAAnimationBean loop = current();
        // The loop clip's end frame is checked against 162, the end of its segment.
        assertTrue(loop.endFrame <= 162);

        // 按类型播放：开心表扬
        MagicViewPao.gotoLittleFriendsAnimation(11, "");
        waitForClip("qiqi_gx_shuohua_1");
        // 点击小伙伴：随机动作
        main.findViewById(R.id.little_friends_svga_image_click_view).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The click picks one of these four clips at random, so any of them passes.
                return Arrays.asList("qiqi_ticao1", "qiqi_jujue1", "qiqi_guilian1", "qiqi_pfdaxiao1").contains(current().animationName);
            }
        });
        // 游戏中不播放
        PluginMagicView.isAtGame = true;
        String before = current().animationName;
        MagicViewPao.gotoLittleFriendsAnimation(13, "");
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, current().animationName);

        // 离开主界面：停止并隐藏
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(svga.isAnimating());
        assertEquals(View.GONE, main.findViewById(R.id.little_friends_container).getVisibility());
    }

    @Test
    public void relaunchAfterMainIsDestroyedShowsButtonAndMascotAgain() throws Exception {
        // A first Main goes through its whole lifecycle before a second one is built, and the
        // second must still show the button and the mascot.
        Robolectric.buildActivity(Main.class).setup().pause().stop().destroy();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_parent_center).getVisibility());
        final View container = main.findViewById(R.id.little_friends_container);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return container.getVisibility() == View.VISIBLE;
            }
        });
    }

    private void loadCampaigns() throws Exception {
        StubServer.data.put("campaigns", CAMPAIGNS);
        // The four bytes begin like a PNG file header, so the image download succeeds and the type
        // 1 campaign gets a path.
        StubServer.data.put("file:welcome.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        plugin.onCreate();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CampaignCache.getInstance().getCampaignByType("1") != null;
            }
        });
    }

    private MagicViewSVGAAnimationBean current() throws Exception {
        // Reads littleFriendsController.currentAnimation by reflection; it is null until the
        // mascot has loaded, and callers check for that.
        Field controllerField = PluginMagicView.class.getDeclaredField("littleFriendsController");
        controllerField.setAccessible(true);
        Object controller = controllerField.get(plugin);
        Field field = controller.getClass().getDeclaredField("currentAnimation");
        field.setAccessible(true);
        return (MagicViewSVGAAnimationBean) field.get(controller);
    }

    /** 按帧推进，记下依次播放的动画段 */
    private List<String> played(int count) throws Exception {
        // Advances the looper 66 ms at a time and records a name only when it differs from the
        // last one, so a clip that stays over many frames counts once. After 2000 steps it returns
        // what it has, which can be fewer than count.
        List<String> names = new ArrayList<>();
        names.add(current().animationName);
        for (int i = 0; i < 2000 && names.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(66));
            String name = current().animationName;
            if (!name.equals(names.get(names.size() - 1))) {
                names.add(name);
            }
        }
        return names;
    }

    private void waitForClip(final String name) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return current() != null && name.equals(current().animationName);
            }
        });
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is 10 seconds of wall-clock time; the condition is checked before the first
        // sleep, so a true condition returns at once without idling the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean hasEvent(String id) {
        // Like umeng() in the box test, index 1 of each record is the event id; this only reports
        // whether any record matches.
        for (Object[] record : MobclickAgent.records) {
            if (id.equals(record[1])) {
                return true;
            }
        }
        return false;
    }
}
