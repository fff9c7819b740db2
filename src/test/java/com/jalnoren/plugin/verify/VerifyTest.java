/*
 * Tests the parent check quiz. Each helper call opens VerifyActivity through VerifyPao.showVerify
 * from a live Main, checks that the request code reaches the started intent, and builds the quiz
 * from that intent. Answers and the sound pool are read from private fields by reflection.
 * sound(n) reads the n-th latest MediaPlayer collected by a create listener that setUp registers.
 * tap() clicks tiles by whether their answer is right, so tests drive passes and misses without
 * knowing which pictures are shown. Outcomes are checked through finishing state, result codes,
 * analytics records and the callbacks EngineActivity hands to the game.
 */
package com.jalnoren.plugin.verify;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.managers.TimerManager;
import com.jalnoren.plugin.verify.bean.Answer;
import com.jalnoren.plugin.verify.manager.VerifyManager;
import com.jalnoren.plugin.verify.view.VerifyActivity;
import com.jalnoren.plugins.pao.VerifyPao;
import com.jalnoren.stubserver.StubServer;
import com.jalnoren.utils.SoundUtil;
import com.ralbetec.jalnoren.EngineActivity;
import com.ralbetec.jalnoren.Main;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.jalnoren.app.TestApp.eventCount;
import static com.jalnoren.app.TestApp.hasEventValue;
import static com.jalnoren.app.TestApp.setField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The parent check quiz ("Verify" in PluginManager), opened through VerifyPao or the engine route
 * on top of Main; the pay-verify title comes from the stub server at the plugin's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class VerifyTest {

    private ActivityController<Main> main;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Dropping both the served title and the one held by VerifyManager makes the type 7 banner
        // use its built-in text unless a test serves a title.
        StubServer.data.remove("verify.title");
        setField(VerifyManager.getInstance(), "payDeblockingTitle", null);
        // hintAct starts false; only the timer test sets it and expects the quiz to start timing.
        setField(TimerManager.get(), "hintAct", false);
        MobclickAgent.records.clear();
        AiolosAnalytics.records.clear();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Every data source reports 100 ms of media and no preparation delay, so sound
                // players made by the plugin need no real file.
                return new ShadowMediaPlayer.MediaInfo(100, 0);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                // Players are appended in creation order, which sound(n) counts back from.
                players.add(shadow);
            }
        });
        // Main is created and resumed first; VerifyPao starts the quiz from it for result.
        main = Robolectric.buildActivity(Main.class).setup();
    }

    @Test
    public void opensByTypeWithTitleQuestionSoundAndExposure() throws Exception {
        // 家长中心：标题图、两道国内题的提示文字、6个答案、曝光统计
        VerifyActivity act = open(2, 8404, "家长中心");
        // Type 2 shows the title2 image and type 3 below shows title3, compared by the resource
        // each drawable was made from.
        assertEquals(R.mipmap.title2, shadowOf(((ImageView) act.findViewById(R.id.iv_verify_title)).getDrawable()).getCreatedFromResId());
        String prompt = ((TextView) act.findViewById(R.id.tv_verify_prompt)).getText().toString();
        // The prompt names two kinds of picture, each one word with no spaces.
        assertTrue(prompt, prompt.matches("请点击下图中所有的\\S+和\\S+"));
        assertEquals(6, answers(act).size());
        assertTrue(hasEventValue("e068cf8fc4294894b93d03612e5b4995", "家长中心"));

        // 引擎路由：无网络标题与语音
        EngineActivity.callRoute("platform", "showVerify", "{\"kind\":3,\"place\":\"游戏\"}");
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        act = Robolectric.buildActivity(VerifyActivity.class, intent).setup().get();
        assertEquals(R.mipmap.title3, shadowOf(((ImageView) act.findViewById(R.id.iv_verify_title)).getDrawable()).getCreatedFromResId());
        // SoundUtil keeps its SoundPool in a private field; marking the no-wifi sound as loaded
        // lets the queued play go through, which wasResourcePlayed then confirms.
        SoundPool pool = (SoundPool) get(SoundUtil.get(), "soundPool");
        shadowOf(pool).notifyResourceLoaded(R.raw.nowifi, true);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.nowifi));
    }

    @Test
    @Config(qualifiers = "en")
    public void internationalShowsTheFixedQuestionAfterADomesticOneAndFailsAtOneMiss() throws Exception {
        // 同一进程先出过国内题库，国际版仍取自己的题库（第11题：紫色）
        RuntimeEnvironment.setQualifiers("zh-rCN");
        open(1, 1, "x");
        RuntimeEnvironment.setQualifiers("en");
        VerifyActivity act = open(1, 2, "x");
        // The international quiz shows a question image, and its right answers carry indices 25
        // and 26, sorted before comparing so tile order does not matter.
        assertEquals(View.VISIBLE, act.findViewById(R.id.iv_verify_question).getVisibility());
        List<Integer> right = new ArrayList<>();
        for (Answer answer : answers(act)) {
            if (answer.isRight()) {
                right.add(answer.getIndex());
            }
        }
        Collections.sort(right);
        assertEquals("[25, 26]", right.toString());
        // One wrong tap is enough to finish the international quiz with RESULT_CANCELED.
        tap(act, false);
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
    }

    @Test
    public void allRightPassesFourMissesFailDomestic() throws Exception {
        VerifyActivity act = open(2, 8404, "家长中心");
        List<Answer> answers = answers(act);
        // first ends as the list position of the first right answer, which is also its index into
        // answerViewIds.
        int first = -1;
        for (int i = 0; i < answers.size(); i++) {
            if (answers.get(i).isRight() && first < 0) {
                first = i;
            }
        }
        // 选对一个：标记并不能再点，播放点击和答对音效
        View tile = act.findViewById(VerifyResources.answerViewIds[first]);
        tile.performClick();
        assertTrue(tile.isSelected());
        assertFalse(tile.isEnabled());
        // sound(1) is the latest player and sound(2) the one before it, so the click sound is
        // created before the right-answer sound.
        assertEquals(R.raw.unlock_right, sound(1));
        assertEquals(R.raw.unlock_click, sound(2));
        // tap skips the now disabled first tile and clicks the remaining right ones until the quiz
        // finishes.
        tap(act, true);
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertTrue(hasEventValue("8bbe52b7e22543ba9b0e62b0de579e7f", "家长中心"));

        // 答错3次换题，第4次关闭
        act = open(2, 8404, "家长中心");
        for (int i = 0; i < 3; i++) {
            String prompt = ((TextView) act.findViewById(R.id.tv_verify_prompt)).getText().toString();
            tap(act, false);
            assertFalse(act.isFinishing());
            assertNotEquals(prompt, ((TextView) act.findViewById(R.id.tv_verify_prompt)).getText().toString());
        }
        tap(act, false);
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
        // The miss event is counted once per wrong tap, four in all.
        assertEquals(4, eventCount("77b4535c9d664a0d87df4e45a51046b9"));
    }

    @Test
    public void engineOpenedQuizHandsPassAndFailToTheGame() throws Exception {
        EngineActivity.gameCallbacks.clear();
        // The first round passes and the second fails; each round's result is fed back to Main the
        // way a real return would be.
        for (boolean pass : new boolean[]{true, false}) {
            EngineActivity.callRoute("platform", "showVerify", "{\"kind\":2,\"place\":\"游戏\"}");
            ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
            VerifyActivity act = Robolectric.buildActivity(VerifyActivity.class, started.intent).setup().get();
            // For a fail, tap returns after each single miss, so the loop repeats until the fourth
            // miss closes the quiz.
            while (!act.isFinishing()) {
                tap(act, pass);
            }
            // Main receives the quiz's result code for the intent it started, and that is what
            // sends the verdict on to the game.
            shadowOf(main.get()).receiveResult(started.intent, shadowOf(act).getResultCode(), null);
        }
        // The pass reaches the game as VERIFY_RESULT 1 and the fail as 0, in round order.
        assertEquals("[VERIFY_CALLBACK, VERIFY_RESULT, 1]", Arrays.toString(EngineActivity.gameCallbacks.get(0)));
        assertEquals("[VERIFY_CALLBACK, VERIFY_RESULT, 0]", Arrays.toString(EngineActivity.gameCallbacks.get(1)));
    }

    @Test
    public void resetTimerAndClose() throws Exception {
        // 提醒页面上的验证框：可见时计时，销毁时停止
        main.pause();
        setField(TimerManager.get(), "hintAct", true);
        ActivityController<VerifyActivity> controller = controller(7, 8410, "付费去广告");
        VerifyActivity act = controller.get();
        // With hintAct true, setting up the quiz starts the timer.
        assertTrue(TimerManager.get().isTiming());

        String prompt = ((TextView) act.findViewById(R.id.tv_verify_prompt)).getText().toString();
        // Refresh swaps the question and plays the refresh sound as the latest player.
        act.findViewById(R.id.tv_verify_refresh).performClick();
        assertNotEquals(prompt, ((TextView) act.findViewById(R.id.tv_verify_prompt)).getText().toString());
        assertEquals(R.raw.unlock_refresh, sound(1));

        act.findViewById(R.id.tv_verify_close).performClick();
        assertTrue(act.isFinishing());
        // Closing records the close event under the same id that type 7 uses for its exposure.
        assertTrue(hasEventValue("3F391F8753CA000ABC3D4BC739985DD8", "验证框关闭次数"));
        // Timing is checked only after the full pause, stop, destroy sequence.
        controller.pause().stop().destroy();
        assertFalse(TimerManager.get().isTiming());

        // 不是提醒页面时不动计时
        setField(TimerManager.get(), "hintAct", false);
        controller(2, 8404, "家长中心");
        assertFalse(TimerManager.get().isTiming());
    }

    @Test
    public void payVerifyTitleFromTheServerForType7() throws Exception {
        VerifyActivity act = open(7, 8410, "付费去广告");
        // Without a served title, type 7 shows its built-in banner text and hides the title image.
        assertEquals("请家长验证后开通去广告", ((TextView) act.findViewById(R.id.tv_verify_banner)).getText().toString());
        assertEquals(View.GONE, act.findViewById(R.id.iv_verify_title).getVisibility());
        assertTrue(hasEventValue("3F391F8753CA000ABC3D4BC739985DD8", "验证框曝光"));

        StubServer.data.put("verify.title", "家长验证后去除广告");
        // A fresh Main starts the plugins again, which fetches the title now being served.
        Robolectric.buildActivity(Main.class).setup();
        // Polls for up to 500 rounds of idle plus a 10 ms sleep, about 5 seconds, until the
        // fetched title is stored.
        for (int i = 0; i < 500 && VerifyManager.getInstance().getPayDeblockingTitle() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        act = open(7, 8410, "付费去广告");
        assertEquals("家长验证后去除广告", ((TextView) act.findViewById(R.id.tv_verify_banner)).getText().toString());
    }

    /**
     * 倒数第n个播放的音效
     */
    private int sound(int n) {
        // n counts from the end, so sound(1) is the last created player.
        return players.get(players.size() - n).getSourceResId();
    }

    private VerifyActivity open(int type, int requestCode, String source) {
        return controller(type, requestCode, source).get();
    }

    private ActivityController<VerifyActivity> controller(int type, int requestCode, String source) {
        VerifyPao.showVerify(type, requestCode, source);
        // The quiz must have been started for result with the same request code that was passed to
        // showVerify.
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(VerifyActivity.class, started.intent).setup();
    }

    /**
     * 点第一个对（或错）的答案；点对时点完所有对的答案
     */
    private static void tap(VerifyActivity act, boolean right) throws Exception {
        // Works on a copy of the answer list taken before any click; the loop also stops as soon
        // as the activity finishes.
        List<Answer> answers = new ArrayList<>(answers(act));
        for (int i = 0; i < answers.size() && !act.isFinishing(); i++) {
            View tile = act.findViewById(VerifyResources.answerViewIds[i]);
            // Disabled tiles are skipped, which leaves out right answers already picked.
            if (answers.get(i).isRight() == right && tile.isEnabled()) {
                tile.performClick();
                // A wrong pick returns after one click, so each call is exactly one miss; right
                // picks go on through the whole list.
                if (!right) {
                    return;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Answer> answers(VerifyActivity act) throws Exception {
        return (List<Answer>) get(act, "answers");
    }

    private static Object get(Object target, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so the field must be declared
        // there and not in a superclass.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
