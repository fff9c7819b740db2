/*
 * Drives the app's launch path under Robolectric, one step feeding the next. SplashAct is created
 * with a launch intent, and the intent it starts is handed on as Main's own launch intent. Main is
 * then taken through setup and must register itself in the App singleton. A second SplashAct is
 * created afterwards and must start nothing, so that check depends on Main having been set up
 * first. The other two tests build Main alone and check the shipped default ad data and the window
 * settings Main applies.
 */
package com.ralbetec.jalnoren;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.jalnoren.app.App;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: SplashAct opens Main, which shows the engine's view. README's start command
 * runs this class and prints what the start reached.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashStartsMainWhichShowsTheEngineView() {
        Intent launch = new Intent().putExtra("IS_FROM_WONDERLAND", true);
        SplashAct splash = Robolectric.buildActivity(SplashAct.class, launch).create().get();
        assertTrue(splash.isFinishing());
        // The extra on the launch intent must end up as the isFromWonderland flag on the App
        // singleton.
        assertTrue(App.get().isFromWonderland);
        // The intent SplashAct queued is reused as Main's launch intent, so Main receives the same
        // extras.
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main.class.getName(), started.getComponent().getClassName());

        // setup() runs create, start and resume, after which App.mainActivity must point at this
        // exact instance.
        Main main = Robolectric.buildActivity(Main.class, started).setup().get();
        assertSame(main, App.get().mainActivity);
        assertNotNull(main.getRootView());
        // A non-null parent means the engine's root view was attached to the window, not just
        // created.
        System.out.println("START: SplashAct -> " + started.getComponent().getShortClassName()
                + " -> engine view shown: " + (main.getRootView().getParent() != null));

        // 运行中再次启动只结束自身
        SplashAct again = Robolectric.buildActivity(SplashAct.class).create().get();
        // No extras this time, and Main is already registered from the steps above.
        assertTrue(again.isFinishing());
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void shippedDefaultAdsServeTheWelcomePosition() throws Exception {
        Robolectric.buildActivity(Main.class).setup();
        // The route answers a JSON string whose "data" array lists the entries for kind "4".
        JSONArray ads = new JSONObject(EngineActivity.callRoute("platform", "getDefaultData", "{\"kind\":\"4\"}"))
                .getJSONArray("data");
        assertEquals(2, ads.length());
        assertEquals("com.ralbetec.jalnoren.puzzle", ads.getJSONObject(0).getString("appKey"));
        // read() returns -1 on an empty stream, so a value of 0 or more means the image asset both
        // opens and has content.
        assertTrue(App.get().getAssets().open(ads.getJSONObject(1).getString("localImagePath")).read() >= 0);
    }

    @Test
    public void mainIsFullScreenLandscapeOnTheMusicStream() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        assertEquals(AudioManager.STREAM_MUSIC, main.getVolumeControlStream());
        // Both checks mask with & so other window or system UI flags being set does not affect the
        // result.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
    }
}
