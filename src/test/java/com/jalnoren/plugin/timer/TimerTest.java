/*
 * Tests of play-time control, run under ParentCenterTest.StorageApp. setUp stops the singleton
 * timer, resets the rest use time, deletes the key chain cache file and resets toasts. tearDown
 * restores the time zone and deletes that file again. tick advances the main looper clock by whole
 * seconds. resume brings Main back and idles so its first tick runs at once. clockAt changes the
 * default time zone so local time reads a chosen hh:mm. hhmm formats the current local time
 * shifted by some minutes. Parent settings go in through PC_KeyChainUtils, and counts are read
 * from SpUtil and UsageTimer.
 */
package com.jalnoren.plugin.timer;

import com.jalnoren.managers.TimerManager;
import com.jalnoren.plugin.parentcenter.ParentCenterTest;
import com.jalnoren.plugin.parentcenter.storage.KeyChainCache;
import com.jalnoren.plugin.timer.usage.UsageTimer;
import com.jalnoren.plugins.pao.TimerPao;
import com.jalnoren.utils.DateUtil;
import com.jalnoren.utils.PC_KeyChainUtils;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.Main;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Play-time control through TimerManager (Main's onResume/onPause) and the "Timer" and "Alarm"
 * plugin entries: counting, limits and rest, alarms and the sitting reminder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ParentCenterTest.StorageApp.class)
public class TimerTest {

    /**
     * Captured when the test instance is created, before clockAt changes the JVM-wide default, so
     * tearDown can restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // 计时器是单例，key chain 文件跨测试保留：清掉之前测试留下的计时和设置
        TimerManager.get().stopTime();
        TimerPao.resetRestUseTime();
        new KeyChainCache(KeyChainCache.cfFileName).deleteCacheFile();
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        new KeyChainCache(KeyChainCache.cfFileName).deleteCacheFile();
    }

    private static void tick(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** Back in front; the first tick runs at once. */
    private static void resume(ActivityController<Main> main) {
        main.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes the local clock read hh:mm:00 right now. */
    private static void clockAt(int hh, int mm) {
        // UTC milliseconds since midnight. The zone offset is target minus that, so UTC plus
        // offset equals the target. Example: at UTC 10:00 (36,000,000 ms), 07:30 (27,000,000 ms)
        // gives an offset of -9,000,000 ms, which is -2.5 h.
        long msOfDay = System.currentTimeMillis() % (24L * 3600 * 1000);
        TimeZone.setDefault(new SimpleTimeZone((int) ((hh * 60 + mm) * 60000L - msOfDay), "T"));
    }

    private static String hhmm(long offsetMinutes) {
        // Formats in the default time zone, so it matches the local clock the timer sees.
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(System.currentTimeMillis() + offsetMinutes * 60000));
    }

    @Test
    public void playSecondsCountInFrontAndAreSavedOnStop() {
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        // Worked count: the immediate first tick plus 5 ticked seconds gives the "6" saved on
        // pause.
        tick(5);
        main.pause();
        assertEquals("6", SpUtil.getString("USE_TIME", "0"));

        // 不在前台时不计时；回来后接着累计
        tick(10);
        // The 10 s away are not counted. Resuming adds the immediate tick plus 3 more, and 6 + 4 =
        // 10.
        resume(main);
        tick(3);
        main.pause();
        assertEquals("10", SpUtil.getString("USE_TIME", "0"));
    }

    @Test
    public void dailyOrWeekdayLimitAndSleepTimeStartTheRest() {
        // A daily use limit of 1 minute and a rest of 2 minutes.
        PC_KeyChainUtils.INSTANCE.setKeyData("PC_Daily_UseTime", "1");
        PC_KeyChainUtils.INSTANCE.setKeyData("PC_Daily_RestTime", "2");
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        // The first tick plus 58 seconds gives 59 s of use, so no rest yet (-1). The 60th second
        // starts a rest of about 120 s.
        tick(58);
        assertEquals(-1, UsageTimer.getInstance().queryRestRemaining());
        tick(1);
        int remaining = UsageTimer.getInstance().queryRestRemaining();
        assertTrue(remaining > 115 && remaining <= 120);
        main.pause();
        // 休息开始后使用时长清零
        assertEquals("0", SpUtil.getString("USE_TIME", "0"));

        // 工作日/周末分开设置
        SpUtil.putString("REST_START", "0");
        PC_KeyChainUtils.INSTANCE.setKeyData("PC_TimeSetting", "1");
        // The pair is swapped by weekday so today's limit is 2 minutes either way. Rest is 4
        // minutes for both.
        PC_KeyChainUtils.INSTANCE.setKeyData("PC_PR_Weekday_UseTime", DateUtil.todayIsWeekend() ? "5" : "2");
        PC_KeyChainUtils.INSTANCE.setKeyData("PC_PR_Weekend_UseTime", DateUtil.todayIsWeekend() ? "2" : "5");
        PC_KeyChainUtils.INSTANCE.setKeyData("PC_PR_Weekday_RestTime", "4");
        PC_KeyChainUtils.INSTANCE.setKeyData("PC_PR_Weekend_RestTime", "4");
        resume(main);
        // 1 + 118 = 119 s of use and no rest. The 120th second starts a rest with more than 235 of
        // its 240 s left.
        tick(118);
        assertEquals(-1, UsageTimer.getInstance().queryRestRemaining());
        tick(1);
        assertTrue(UsageTimer.getInstance().queryRestRemaining() > 235);
        main.pause();

        // 晚间休息时间内一开始就休息
        SpUtil.putString("REST_START", "0");
        // The night window runs from one minute ago to two minutes ahead, so it contains now.
        // Right after resuming, with no tick, more than 235 s of rest remain.
        PC_KeyChainUtils.INSTANCE.setKeyData("PC_NightRest", "1");
        PC_KeyChainUtils.INSTANCE.setKeyData("PC_SleepTime", hhmm(-1));
        PC_KeyChainUtils.INSTANCE.setKeyData("PC_WakeTime", hhmm(2));
        resume(main);
        assertTrue(UsageTimer.getInstance().queryRestRemaining() > 235);
    }

    @Test
    public void alarmsAtTheirTimesAndSittingReminderUnlessSwitchedOff() {
        PC_KeyChainUtils.INSTANCE.setKeyData("PC_BabyAlarm", "1");
        PC_KeyChainUtils.INSTANCE.setKeyData("PC_BrushTip", "07:30");
        PC_KeyChainUtils.INSTANCE.setKeyData("PC_EatTip", "18:00");
        PC_KeyChainUtils.INSTANCE.setKeyData("PC_NoonTip", "13:00");
        PC_KeyChainUtils.INSTANCE.setKeyData("PC_SittingTip", "1");
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        // Each alarm fires on the tick after the local clock is moved to its minute.
        clockAt(7, 30);
        tick(1);
        assertEquals("刷牙时间到了，快去刷牙吧", ShadowToast.getTextOfLatestToast());
        clockAt(18, 0);
        tick(1);
        assertEquals("吃饭时间到了，快去吃饭吧", ShadowToast.getTextOfLatestToast());
        clockAt(13, 0);
        tick(1);
        assertEquals("午睡时间到了，休息一下吧", ShadowToast.getTextOfLatestToast());
        // The real zone is restored before the sitting part, so the alarm times no longer match.
        TimeZone.setDefault(zone);

        // 坐姿提醒：计满1020秒后提醒
        ShadowToast.reset();
        PC_KeyChainUtils.INSTANCE.setKeyData("PC_BabyAlarm", "0");
        // Pausing and resuming starts the sitting count over.
        main.pause();
        resume(main);
        // 1 + 1010 = 1011 s is short of 1020, so no toast. Twenty more seconds (1031 s) pass the
        // threshold.
        tick(1010);
        assertEquals(0, ShadowToast.shownToastCount());
        tick(20);
        assertEquals("坐了很久了，起来活动一下吧", ShadowToast.getTextOfLatestToast());

        // 家长关闭坐姿提醒后不再提醒
        ShadowToast.reset();
        // After the parent turns the switch off, 1100 more seconds bring no toast.
        PC_KeyChainUtils.INSTANCE.setKeyData("PC_SittingTip", "0");
        tick(1100);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
