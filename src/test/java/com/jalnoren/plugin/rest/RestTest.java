/*
 * Robolectric tests for the rest screen: opening it through the engine route and through the play
 * timer, filling its list and tips from StubServer data, and the character's animation sequence.
 * installRestPlugin builds an APK containing only a manifest with aapt, writes it into the
 * RePlugin plugin directory and installs it, so rest intents target the plugin package. restStarts
 * drains Main's queue of started activities and counts the RestActivity intents. tearDown removes
 * the StubServer keys a test sets, so later tests in the same process get no list or tips from
 * this one.
 */
package com.jalnoren.plugin.rest;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.magicview.common.MagicViewSVGAAnimationBean;
import com.jalnoren.plugin.parentcenter.ParentCenterActivity;
import com.jalnoren.plugin.replugin.PluginRePlugin;
import com.jalnoren.plugin.replugin.RePluginConfig;
import com.jalnoren.plugin.rest.activity.RestActivity;
import com.jalnoren.plugins.pao.RestPao;
import com.jalnoren.stubserver.StubServer;
import com.ralbetec.jalnoren.EngineActivity;
import com.ralbetec.jalnoren.Main;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * 休息页面：打开（路由、计时器）、服务器数据与提示图标、小伙伴动画
 */
@RunWith(RobolectricTestRunner.class)
public class RestTest {

    @After
    public void tearDown() {
        StubServer.data.remove("rest.list");
        StubServer.data.remove("rest.tips");
    }

    /** Installs the rest plugin (an APK made by aapt with only its manifest) in the plugin host. */
    private static void installRestPlugin() throws Exception {
        // A fresh temporary directory holds only the manifest, which aapt reads through -M.
        File dir = Files.createTempDirectory("rest").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        FileOutputStream out = new FileOutputStream(manifest);
        out.write(("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + RestBuildConfig.PACKAGE_NAME + "\" android:versionCode=\"1\"><application /></manifest>").getBytes("UTF-8"));
        out.close();
        // The path is built by plain concatenation, so the string from getPluginDir must end with
        // a separator for the file to land inside that directory.
        File jar = new File(RePluginConfig.getPluginDir() + RestBuildConfig.PACKAGE_NAME + ".jar");
        // aapt cannot create missing parent directories for its -F output.
        jar.getParentFile().mkdirs();
        // -f overwrites a file left by an earlier run, -I links against framework resources at a
        // fixed system path, and inheritIO sends aapt's messages to the test output.
        Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", jar.getPath()).inheritIO().start();
        // A non-zero exit stops the test here, before the plugin host is asked to install a file
        // that is missing or stale.
        assertEquals(0, p.waitFor());
        ((PluginRePlugin) PluginManager.get().getPlugin("RePlugin")).installRePlugin(RestBuildConfig.PACKAGE_NAME);
    }

    /** The rest screens started from the activity since the last call. */
    private static int restStarts(Main main) {
        // Every queued intent is consumed, not just the rest ones, so the queue is empty
        // afterwards and the next call counts only newer starts.
        int n = 0;
        Intent intent;
        while ((intent = shadowOf(main).getNextStartedActivity()) != null) {
            if ("com.jalnoren.plugin.rest.activity.RestActivity".equals(intent.getComponent().getClassName())) {
                // A rest start must target the plugin's package, not the host's.
                assertEquals(RestBuildConfig.PACKAGE_NAME, intent.getComponent().getPackageName());
                n++;
            }
        }
        return n;
    }

    @Test
    public void routeAndPlayTimerOpenTheRestScreenOncePerDoubleTap() throws Exception {
        installRestPlugin();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Discards the activities started while Main was set up, so the count below covers only
        // the route calls.
        restStarts(main);

        // Taken before the route call so the check on lastTime proves the call set it.
        long before = System.currentTimeMillis();
        // The first call must answer with code 0. The second call comes straight after it and
        // still produces just one start.
        assertEquals(0, new JSONObject(EngineActivity.callRoute("platform", "showRest", "{}")).getInt("code"));
        EngineActivity.callRoute("platform", "showRest", "{}");
        assertEquals(1, restStarts(main));
        assertTrue(App.get().lastTime >= before);
        assertTrue(App.get().isTriggerEvent);

        // 计时器到时（一秒以后）再次打开
        App.get().lastTime -= 1000;
        // With lastTime moved back 1000 ms, the earlier opening looks a second old, so this timer
        // call opens exactly one more rest screen.
        RestPao.showRest();
        assertEquals(1, restStarts(main));
    }

    /**
     * Polls for up to 10 s, idling the main looper every 20 ms so that work posted from the server
     * response can add rows. The final assertEquals also fails if more rows than expected were
     * added.
     */
    private static void await(LinearLayout list, int count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (list.getChildCount() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, list.getChildCount());
    }

    private static int icon(LinearLayout tips, int i) {
        // Robolectric's drawable shadow gives the resource id the icon was created from. Row i
        // must contain an ImageView with id rest_tip_icon.
        return shadowOf(((ImageView) tips.getChildAt(i).findViewById(R.id.rest_tip_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void restScreenShowsServerListAndTipsWithIconsByTypeAndAModuleJumpTip() throws Exception {
        // Two list entries, so two list rows are expected.
        StubServer.data.put("rest.list", "[{\"title\":\"闭上眼睛\"},{\"title\":\"看看远方\"}]");
        // Three tips with icon types 2, 3 and 5. Only the first carries url and is_browser, and
        // its url is empty.
        StubServer.data.put("rest.tips", "[{\"id\":\"7\",\"title\":\"喝水\",\"icon_type\":\"2\",\"url\":\"\",\"is_browser\":\"0\"},"
                + "{\"id\":\"8\",\"title\":\"伸懒腰\",\"icon_type\":\"3\"},{\"id\":\"9\",\"title\":\"洗手\",\"icon_type\":\"5\"}]");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        RestActivity rest = Robolectric.buildActivity(RestActivity.class).setup().get();
        LinearLayout list = (LinearLayout) rest.findViewById(R.id.rest_list);
        LinearLayout tips = (LinearLayout) rest.findViewById(R.id.rest_tips);
        await(list, 2);
        // Four rows from three server tips: the module-jump tip is added in front, which pushes
        // the first server tip to index 1.
        await(tips, 4);
        assertEquals("看看远方", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("喝水", ((TextView) tips.getChildAt(1).findViewById(R.id.rest_tip_title)).getText().toString());
        // 跳转模块的提示在前，其余按类型取图标，未知类型用图标1
        assertEquals(R.mipmap.rest_msg_icon3, icon(tips, 0));
        // Index 1 has type 2 and gets icon2. Index 2 has type 3 and gets icon3. Index 3 has type
        // 5, which has no icon of its own, so it falls back to icon1.
        assertEquals(R.mipmap.rest_msg_icon2, icon(tips, 1));
        assertEquals(R.mipmap.rest_msg_icon3, icon(tips, 2));
        assertEquals(R.mipmap.rest_msg_icon1, icon(tips, 3));

        // 只有跳转模块的提示打开家长中心
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        // The server tip with an empty url starts no activity.
        tips.getChildAt(1).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        tips.getChildAt(0).performClick();
        // Tapping the module-jump tip at index 0 starts ParentCenterActivity.
        assertEquals(ParentCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void characterWavesThenTalksWithBackToBackClips() {
        RestActivity rest = Robolectric.buildActivity(RestActivity.class).setup().get();
        List<String> played = new ArrayList<>();
        MagicViewSVGAAnimationBean last = null;
        // Runs at most 400 steps of 20 ms (8 s of looper time). It stops once something has played
        // and currentAnimation is back to null.
        for (int i = 0; i < 400 && (played.isEmpty() || last != null); i++) {
            // A clip replaced directly by the next one is still recorded, because every change to
            // a non-null bean is added. A null gap adds nothing.
            if (rest.currentAnimation != last) {
                last = rest.currentAnimation;
                if (last != null) {
                    played.add(last.animationName + ":" + last.startFrame + "-" + last.endFrame);
                }
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // After 400 steps a non-null animation means the sequence never ended.
        if (last != null) {
            fail("still playing " + played);
        }
        // The ranges are contiguous: each clip starts one frame after the previous clip ends, from
        // 1-8 through 67-77. Three waving clips come first, then three talking clips.
        assertEquals("[qiqi_dazhaohu_1:1-8, qiqi_dazhaohu_2:9-20, qiqi_dazhaohu_3:21-29, qiqi_pt_shuohua_1:30-41, "
                + "qiqi_pt_shuohua_2:42-66, qiqi_pt_shuohua_3:67-77]", played.toString());
    }
}
