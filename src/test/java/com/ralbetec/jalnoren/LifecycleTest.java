/*
 * Checks how Main drives shared singletons across its lifecycle: PluginManager, TimerManager, the
 * App singleton and EngineActivity's callback list. A recording plugin is registered before Main
 * is built so it sees every call from create onward. Some tests set App.METADATA flags or system
 * settings before building Main, because Main reads them while it starts. Other tests drive the
 * main looper clock or call onActivityResult directly with a request code and then check what Main
 * did.
 */
package com.ralbetec.jalnoren;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.managers.TimerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Main's lifecycle as the engine screen runs it: plugins, timer, permissions, screen timeout,
 * DRM and activity results.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    /** Records the lifecycle calls it gets from PluginManager. */
    static class RecordingPlugin extends BasePlugin {
        /**
         * Holds one tag per call in arrival order; the test checks it with containsAll, so neither
         * order nor repeats are verified.
         */
        final List<String> calls = new ArrayList<>();

        @Override public void onCreate() { calls.add("create"); }
        @Override public void onStart() { calls.add("start"); }
        @Override public void onResume() { calls.add("resume"); }
        /**
         * Each overload records its own tag, so the test can tell that both the plain and the
         * Activity-taking variant were called.
         */
        @Override public void onResume(Activity activity) { calls.add("resume(a)"); }
        @Override public void onPause() { calls.add("pause"); }
        @Override public void onPause(Activity activity) { calls.add("pause(a)"); }
        @Override public void onStop() { calls.add("stop"); }
        @Override public void onDestroy() { calls.add("destroy"); }
        @Override public void onFinish() { calls.add("finish"); }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("result" + requestCode); }
        @Override public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { calls.add("result(a)" + requestCode); }
        @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { calls.add("permissions" + requestCode); }
    }

    @Test
    public void everyLifecycleEventReachesThePlugins() {
        RecordingPlugin plugin = new RecordingPlugin();
        // Registered before buildActivity so the plugin is already in place when Main's onCreate
        // runs.
        PluginManager.get().addPlugin("Recording", plugin);
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        // Counts activities on screen: 1 after resume here, and 0 again once the controller is
        // stopped.
        assertEquals(1, App.get().curShowActNum);
        assertTrue(TimerManager.get().isTiming());
        assertTrue(plugin.calls.containsAll(Arrays.asList("create", "start", "resume", "resume(a)")));

        // The result and permission callbacks are invoked directly on the activity, so only Main's
        // forwarding to plugins is tested.
        controller.get().onActivityResult(7, Activity.RESULT_OK, null);
        controller.get().onRequestPermissionsResult(8453, new String[0], new int[0]);
        controller.pause();
        assertFalse(TimerManager.get().isTiming());
        controller.stop();
        assertEquals(0, App.get().curShowActNum);
        // finish() is called before destroy so that the plugin's onFinish is recorded as well as
        // onDestroy.
        controller.get().finish();
        controller.destroy();
        assertTrue(plugin.calls.containsAll(Arrays.asList("result7", "result(a)7", "permissions8453",
                "pause", "pause(a)", "stop", "finish", "destroy")));
        // Destroying Main must clear the App singleton's reference to it.
        assertNull(App.get().mainActivity);
    }

    @Test
    public void permissionsAreAskedTwoSecondsAfterCreate() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // No permission has been requested yet right after setup.
        assertNull(shadowOf(main).getLastRequestedPermission());
        // Advancing the main looper clock by two seconds runs the delayed request, which must ask
        // for WRITE_EXTERNAL_STORAGE with request code 8453.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertEquals(8453, shadowOf(main).getLastRequestedPermission().requestCode);
    }

    @Test
    public void huaweiDrmCheckRunsInPlaceOfTheRootView() {
        // The flag must be in METADATA before Main is built, because Main checks it while
        // creating. The Drm.check used here always calls onCheckFailed.
        App.get().METADATA.putBoolean("IS_HUAWEI_DRM", true);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // 没有授权服务器，校验被拒绝，不显示引擎画面并退出
        assertNull(main.getRootView());
        assertTrue(main.isFinishing());
    }

    @Test
    public void internationalBuildExtendsScreenTimeoutWhileInFront() {
        App.get().METADATA.putBoolean("IS_INTERNATIONAL", true);
        // WRITE_SETTINGS is granted so that Main is allowed to change the system timeout.
        shadowOf(App.get()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        Settings.System.putInt(App.get().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);

        // With the timeout starting at 30000 ms, resuming Main must raise it to 300000 ms, and
        // pausing must put the 30000 back.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        assertEquals(300000, Settings.System.getInt(App.get().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        controller.pause();
        assertEquals(30000, Settings.System.getInt(App.get().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
    }

    @Test
    public void uninstallResultTellsTheGameWhetherThePackageIsGone() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        App.get().uninstallApk = "com.example.sibling";
        // The callback list is cleared so that index 0 holds the call this test triggers.
        EngineActivity.gameCallbacks.clear();
        // Request code 8402 with the package not installed must report "1".
        main.onActivityResult(8402, Activity.RESULT_OK, null);
        assertArrayEquals(new String[]{"UNINSTALL_CALLBACK", "UNINSTALL_OK", "1"}, EngineActivity.gameCallbacks.get(0));

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.sibling";
        // After the package is installed through the shadow package manager, the same result must
        // report "0".
        shadowOf(App.get().getPackageManager()).installPackage(info);
        main.onActivityResult(8402, Activity.RESULT_OK, null);
        assertArrayEquals(new String[]{"UNINSTALL_CALLBACK", "UNINSTALL_OK", "0"}, EngineActivity.gameCallbacks.get(1));
    }
}
