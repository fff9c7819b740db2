package com.jalnoren.plugin.magicview;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalnoren.app.App;
import com.jalnoren.bean.CampaignBean;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.magicview.c.WindowLinksManager;
import com.jalnoren.plugin.magicview.campaign.b.CampaignCache;
import com.jalnoren.plugin.magicview.campaign.welcomeInterstitial.WelcomeInterstitialActivity;
import com.jalnoren.plugin.magicview.common.MagicViewSVGAAnimationBean;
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
import org.robolectric.shadows.ShadowLog;

import jonathanfinerty.once.Once;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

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

    private static final String CAMPAIGNS = "{\"status\":\"1\",\"data\":[{\"type\":\"1\",\"img\":\"welcome.png\",\"code\":\"w1\"},"
            + "{\"type\":\"2\",\"img\":\"card.jpg\",\"code\":\"c1\"}]}";

    private PluginMagicView plugin;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.data.remove("campaigns");
        // 每个测试一个新的插件实例
        plugin = new PluginMagicView();
        PluginManager.get().addPlugin("MagicView", plugin);
        PluginMagicView.isAtGame = false;
        // Once的记录在内存中跨测试保留：新安装
        Once.clearAll();
        MobclickAgent.records.clear();
        Field campaigns = CampaignCache.class.getDeclaredField("campaigns");
        campaigns.setAccessible(true);
        campaigns.set(CampaignCache.getInstance(), new ArrayList<CampaignBean>());
    }

    @Test
    public void parentCenterButtonAsksForAdAndVerify() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ImageView button = main.findViewById(R.id.iv_parent_center);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(hasEvent("723EAF9CB939EC29E99B02742C3FD6B5"));

        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // 广告和验证插件未加载：桥接记下请求
        assertTrue(logged("BBAdSystemPao", "requestParentCenterAd"));
        assertTrue(logged("VerifyPao", "showVerify 2 8404 家长中心"));
        assertTrue(hasEvent("22A85E02FCB8911F432EBF38FE4227C0"));
    }

    @Test
    public void campaignsFetchedAndImagesCached() throws Exception {
        loadCampaigns();
        CampaignBean welcome = CampaignCache.getInstance().getCampaignByType("1");
        String url = StubServer.start() + "files/welcome.png";
        assertEquals(new File(App.get().getFilesDir(), "campaign/welcome/" + MD5.MD5Encode(url) + ".png").getPath(),
                welcome.getImgPath());
        assertTrue(new File(welcome.getImgPath()).exists());
        // 卡片图片下载失败：不返回
        assertNull(CampaignCache.getInstance().getCampaignByType("2"));
        assertTrue(hasEvent("DDE5DCA996AAEAEC6DA2A8F40626E4F7"));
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
        assertNotNull(shadowOf(main).getNextStartedActivity());

        // 插屏显示活动图片，点击关闭后回到主界面
        Activity interstitial = Robolectric.buildActivity(WelcomeInterstitialActivity.class, intent).setup().get();
        ImageView image = (ImageView) shadowOf(interstitial).getContentView();
        assertNotNull(image.getDrawable());
        image.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(interstitial.isFinishing());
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
        assertEquals(Arrays.asList("qiqi_duomaomao_dazhaohu", "qiqi_duomaomao_shuotou", "qiqi_luoxialai",
                "qiqi_pt_shuohua_1", "qiqi_pt_shuohua_2"), played(5));
        // 循环段按秒数截取，最后一段不越出本段
        MagicViewSVGAAnimationBean loop = current();
        assertTrue(loop.endFrame <= 162);

        // 按类型播放：开心表扬
        MagicViewPao.gotoLittleFriendsAnimation(11, "");
        waitForClip("qiqi_gx_shuohua_1");
        // 点击小伙伴：随机动作
        main.findViewById(R.id.little_friends_svga_image_click_view).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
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

    private void loadCampaigns() throws Exception {
        StubServer.data.put("campaigns", CAMPAIGNS);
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
        Field controllerField = PluginMagicView.class.getDeclaredField("littleFriendsController");
        controllerField.setAccessible(true);
        Object controller = controllerField.get(plugin);
        Field field = controller.getClass().getDeclaredField("currentAnimation");
        field.setAccessible(true);
        return (MagicViewSVGAAnimationBean) field.get(controller);
    }

    /** 按帧推进，记下依次播放的动画段 */
    private List<String> played(int count) throws Exception {
        List<String> names = new ArrayList<>();
        names.add(current().animationName);
        for (int i = 0; i < 2000 && names.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(66));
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
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean hasEvent(String id) {
        for (Object[] record : MobclickAgent.records) {
            if (id.equals(record[1])) {
                return true;
            }
        }
        return false;
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
