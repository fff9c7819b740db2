/*
 * Counts seconds of in-game use and of continuous sitting with a once-per-second Handler loop, and
 * turns them into rest screens and reminder hints. loadConfig reads the limits and reminder times
 * from the parent-center key chain. start restores counts saved by an earlier stop when that stop
 * was recent enough, then starts the loop. Each tick first checks fixed-time reminders; then,
 * while TimerManager reports the use-time activity, it advances usedTime and chooses between an
 * ongoing rest, a newly reached limit and a sitting reminder. The counters, alarmType and the
 * cached config are shared by the public calls and the loop on one singleton instance.
 */
package com.jalnoren.plugin.timer.usage;

import android.os.Handler;

import com.jalnoren.app.App;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.managers.TimerManager;
import com.jalnoren.plugins.pao.AlarmPao;
import com.jalnoren.plugins.pao.LogPao;
import com.jalnoren.plugins.pao.ParentCenterPao;
import com.jalnoren.plugins.pao.RestPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.DateUtil;
import com.jalnoren.utils.IntegerUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.PC_KeyChainUtils;
import com.jalnoren.utils.SpUtil;

/**
 * Description : 游戏时长统计
 */
public class UsageTimer {

    private TickTask tickTask;
    /**
     * Seconds of use counted by the tick loop since start or the last reset, compared with
     * useLimit.
     */
    private int usedTime;
    /**
     * Allowed use in seconds after scaling, e.g. "20" minutes gives 20 * 60 / 1 = 1200.
     */
    private int useLimit;
    /**
     * Rest length in seconds. It is both the rest window measured from REST_START and the gap
     * after stop within which saved use time is kept.
     */
    private int restSeconds;
    /**
     * Reminder code for the current tick: "0" none, "1" to "3" the fixed-time reminders, "4" the
     * sitting reminder. It is passed to AlarmPao.showHint.
     */
    private String alarmType;

    // 以下字段用于缓存配置项信息，避免重复初始化
    private String babyAlarm;
    private String brushTime;
    private String eatTime;
    private String noonTime;

    private String useTimeLimit; // 可以使用的时长
    private String restTime; //休息的时长
    /**
     * Incremented once per qualifying tick in checkSittingAlarm, so with one tick per second it
     * counts seconds.
     */
    private int sittingTime; //坐姿时长（秒）
    private String sittingTip; //坐姿提示
    /**
     * Divides useLimit and the sitting threshold; at 1 both stay unscaled.
     */
    private int timeDivisor = 1; //时长缩放参数

    /**
     * The instance is created when Holder is first loaded, and class initialisation makes that
     * happen once.
     */
    public static UsageTimer getInstance() {
        return UsageTimer.Holder.INSTANCE;
    }

    private static class Holder {
        private static final UsageTimer INSTANCE = new UsageTimer();
    }

    // ============================================================
// 1. 初始化加载
//============================================================

    public void init() {
        // Returns before loading config for this build type, so the fields keep their defaults
        // until start or queryRestRemaining loads them.
        if (ApkUtil.isDomesticChannelInternationalApp()) return;

        if (App.get().debug) {
            timeDivisor = 1;
        }
        loadConfig();

    }

    // ============================================================
// 2. 启动/停止/暂停/继续
//============================================================

    public void start() {
        // Config is reloaded on each start so parent-center changes apply, and so restSeconds is
        // current before accumulateUsage uses it as the expiry gap.
        loadConfig();
        accumulateUsage();
        // Reuses the existing task; TickTask.start clears pending callbacks first, so repeated
        // start calls do not stack loops.
        if (tickTask == null) {
            tickTask = new TickTask();
        }
        tickTask.start();
    }

    public void stop() {

        if (ApkUtil.isInternationalApp()) return;

        LogUtil.e("TimerSystem stopTime");
        // Runs only while a loop exists, so a second stop without a start does not overwrite the
        // saved values with zero.
        if (tickTask != null) {
            tickTask.stop();
            tickTask = null;

            //停止后保存当前值和当前时间
            saveUseTime(usedTime + "");
            usedTime = 0;
            saveSittingTime(sittingTime + "");
            sittingTime = 0;
            // The stop timestamp written here is what accumulateUsage measures the gap against on
            // the next start.
            saveOutTime();

        }
    }

    // ============================================================
// 3. 配置加载
//============================================================
    public void loadConfig() {
        // "1" selects the weekday/weekend period settings; any other value, including the default
        // "0", selects the daily settings.
        if (("1").equals(PC_KeyChainUtils.INSTANCE.getValues("PC_TimeSetting", "0"))) {
            loadPeriodConfig();
        } else {
            loadDailyConfig();
        }

        //可用时长按 timeDivisor 缩放
        useLimit = IntegerUtil.str2Int(useTimeLimit, 20) * 60 / timeDivisor;
        // E.g. "3" minutes gives 180 seconds; 3 is also the fallback passed to str2Int.
        restSeconds = IntegerUtil.str2Int(restTime, 3) * 60 ;

        //缓存配置值
        babyAlarm  = PC_KeyChainUtils.INSTANCE.getValues("PC_BabyAlarm", "0");
        // The ":00" suffix adds seconds, e.g. "07:30:00", for the exact string comparison in
        // getAlarmType.
        brushTime  = PC_KeyChainUtils.INSTANCE.getValues("PC_BrushTip", "07:30") + ":00";
        eatTime    = PC_KeyChainUtils.INSTANCE.getValues("PC_EatTip", "18:00") + ":00";
        noonTime   = PC_KeyChainUtils.INSTANCE.getValues("PC_NoonTip", "13:00") + ":00";
        sittingTip = PC_KeyChainUtils.INSTANCE.getValues("PC_SittingTip", "1");

    }

    // ============================================================
// 4. 时长累计逻辑
//============================================================

    /**
     * 读取存储的使用/坐姿时长并校验休息时间是否过期
     */
    private void accumulateUsage() {
        String usedTimeStr, usedOutTimeStr;
        // Logged-in users keep use time in the key chain, others in SpUtil storage; saveUseTime
        // and saveOutTime write to the same places.
        if (ParentCenterPao.isLogin()) {
            usedTimeStr    = PC_KeyChainUtils.INSTANCE.getValues("USE_TIME", "0");
            usedOutTimeStr = PC_KeyChainUtils.INSTANCE.getValues("USE_OUT_TIME", "0");
        } else {
            usedTimeStr    = SpUtil.getString("USE_TIME", "0");
            usedOutTimeStr = SpUtil.getString("USE_OUT_TIME", "0");
        }

        long now = System.currentTimeMillis() / 1000;

        // 使用时长：未过期则继续累计
        if (!"0".equals(usedTimeStr) && !isUseTimeExpired(usedOutTimeStr, now)) {
            // E.g. 600 stored seconds and a stop 100 seconds ago with restSeconds 180 resume at
            // 600. Writing "0" right after keeps a later start from adding them again.
            usedTime += IntegerUtil.str2Int(usedTimeStr);
            LogPao.addGameLog("继续游戏时长 = " + usedTime, "123", 1);
            saveUseTime("0");
        }

        // 坐姿时长：未过期则继续累计
        String sittingTimeStr = PC_KeyChainUtils.INSTANCE.getValues("Sitting_UseTime", "0");
        // Sitting expiry always reads the key-chain stop time, which saveOutTime writes for every
        // user, and uses a fixed 1020-second gap instead of restSeconds.
        String usedOutSitTime = PC_KeyChainUtils.INSTANCE.getValues("USE_OUT_TIME", "0");
        if (!"0".equals(sittingTimeStr) && !isSittingTimeExpired(usedOutSitTime, now)) {
            sittingTime += IntegerUtil.str2Int(sittingTimeStr);
            LogPao.addGameLog("继续坐姿时长 = " + sittingTime, "123", 1);
            saveSittingTime("0");
        }
    }

    /**
     * 判断时间是否过期
     */
    public boolean isUseTimeExpired(String outtime, long time) {
        // An expired stored time is also cleared here, so callers get both the answer and the
        // reset.
        if (isExpired(outtime, time, restSeconds)) {
            LogPao.addGameLog("清空游戏时长", "123", 1);
            saveUseTime("0");
            return true;
        }

        return false;
    }

    public boolean isSittingTimeExpired(String outTimeStr, long now) {
        // 坐姿休息阈值 1020 秒
        if (isExpired(outTimeStr, now, 1020)) {
            LogPao.addGameLog("清空坐姿时长 ", "123", 1);
            saveSittingTime("0");
            return true;
        }
        return false;
    }

    /**
     * 通用时间过期判断
     *
     * @param outTimeStr 上次记录时间字符串
     * @param now        当前时间(秒)
     * @param threshold  过期阈值(秒)
     * @return 是否过期
     */
    public boolean isExpired(String outTimeStr, long now, int threshold) {
        try {
            long outTime = Long.parseLong(outTimeStr);
            // E.g. stored 1000 with threshold 180: now 1180 is not expired, 1181 is, and 999 is
            // too. Text that fails to parse counts as expired.
            return now < outTime || (now - outTime) > threshold;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * 保存时间
     */
    private void saveOutTime() {
        long time = System.currentTimeMillis() / 1000;
        PC_KeyChainUtils.INSTANCE.setKeyData("USE_OUT_TIME", time + "");
        // Logged-out users also get the SpUtil copy, which is the one accumulateUsage reads for
        // them.
        if (!ParentCenterPao.isLogin()) {
            SpUtil.putString("USE_OUT_TIME", time + "");
        }
    }

    // ============================================================
// 5. 提醒逻辑
//============================================================

    /**
     * 是否触发了游戏闹钟（刷牙、晚餐、午睡）
     */
    public boolean hasAlarmType() {
        // getAlarmType resets alarmType to "0" first, so calling this at the start of each tick
        // clears the previous tick's code.
        return !"0".equals(getAlarmType());
    }

    /**
     * 检查使用时长是否已到限制时间
     */
    private boolean isUseTimeUp() {
        // Sleep time ends use regardless of the count. Otherwise, with useLimit 1200, the limit is
        // reached on the tick where usedTime becomes 1200.
        return TimerManager.get().isSleepTime() || (usedTime - useLimit) >= 0;
    }

    public String getAlarmType() {
        alarmType = "0";
        // 判断刷牙、晚餐、午睡等提醒是否触发
        if ("1".equals(babyAlarm)) {
            String curTime = DateUtil.getCurHHmmss();
            if (brushTime.equals(curTime)) {
                alarmType = "1";
            } else if (eatTime.equals(curTime)) {
                alarmType = "2";
            } else if (noonTime.equals(curTime)) {
                alarmType = "3";
            }
        }
        return alarmType;
    }

    /**
     * 检查是否达到坐姿提醒时间
     */
    private boolean checkSittingAlarm() {
        // 家长中心只把坐姿提醒开关写入 key chain，与 loadConfig() 读同一处
        sittingTip = PC_KeyChainUtils.INSTANCE.getValues("PC_SittingTip", "1");
        // Reads the switch on every tick, so toggling it applies without reloading. Time is
        // counted only while it is on and the Alarm plugin exists.
        if ("1".equals(sittingTip) && PluginManager.get().checkPluginIsExist("Alarm")) {
            sittingTime++;
            // With timeDivisor 1 the reminder fires on the 1020th counted tick. Code "4" set here
            // is what showSittingAlarm passes on.
            if ((1020 / timeDivisor) <= sittingTime) {
                alarmType = "4";
                return true;
            }
        }
        return false;
    }

    // ============================================================
// 6. 获取时长（家长中心到游戏时长）
//============================================================

    private void loadDailyConfig() {
        useTimeLimit = PC_KeyChainUtils.INSTANCE.getValues("PC_Daily_UseTime", "20");
        restTime = PC_KeyChainUtils.INSTANCE.getValues("PC_Daily_RestTime", "3");
    }

    private void loadPeriodConfig() {
        // Both chosen values are read as minutes by loadConfig.
        if (DateUtil.todayIsWeekend()) {
            useTimeLimit = PC_KeyChainUtils.INSTANCE.getValues("PC_PR_Weekend_UseTime", "45");
            restTime = PC_KeyChainUtils.INSTANCE.getValues("PC_PR_Weekend_RestTime", "30");
        } else {
            useTimeLimit = PC_KeyChainUtils.INSTANCE.getValues("PC_PR_Weekday_UseTime", "15");
            restTime = PC_KeyChainUtils.INSTANCE.getValues("PC_PR_Weekday_RestTime", "10");
        }
    }

    // ============================================================
// 7.保存时长
//============================================================

    /**
     * 保存使用时长
     *
     * @param newUsedTime 待保存的使用时间（秒）
     */
    private void saveUseTime(String newUsedTime) {
        // Uses the same store choice as accumulateUsage, so the value is written where the next
        // start reads it.
        if (ParentCenterPao.isLogin()) {
            PC_KeyChainUtils.INSTANCE.setKeyData("USE_TIME", newUsedTime);
        } else {
            SpUtil.putString("USE_TIME", newUsedTime);
        }
    }

    private void saveSittingTime(String sittingTime) {
        // Always the key chain regardless of login, matching where accumulateUsage reads it.
        PC_KeyChainUtils.INSTANCE.setKeyData("Sitting_UseTime", sittingTime);
    }

    // ============================================================
// 8. 休息界面及操作
//============================================================

    /**
     * 休息时间是否已开始
     */
    private boolean isRestActive() {
        // getRestRemaining gives a positive count while resting and -1 otherwise, so this is true
        // only inside the rest window.
        return getRestRemaining() >= 0;
    }

    /**
     * 展示休息界面并重置使用时长
     */
    private void showRestAndReset() {
        // REST_START stays in place, so during an open rest window each counted tick shows the
        // rest screen again.
        usedTime = 0;
        RestPao.showRest();
    }

    /**
     * 展示坐姿提醒
     */
    private void showSittingAlarm() {
        // Restarts the sitting count, so the next reminder needs another full threshold.
        sittingTime = 0;
        AlarmPao.showHint(alarmType);
    }

    /**
     * 获取剩余休息时间(秒)。
     * 返回大于0表示仍在休息，返回-1表示休息已结束或未开始
     */
    private int getRestRemaining() {
        String startTimeStr;
        if (ParentCenterPao.isLogin()) {
            startTimeStr = PC_KeyChainUtils.INSTANCE.getValues("REST_START", "0");
        } else {
            startTimeStr = SpUtil.getString("REST_START", "0");
        }
        // "0" means no rest recorded. E.g. start 1000, restSeconds 180, now 1100 gives 80; now
        // 1180 or later, or before 1000, gives -1.
        if (!"0".equals(startTimeStr)) {
            long startTime = Long.parseLong(startTimeStr);
            long now = System.currentTimeMillis() / 1000;
            long endTime = startTime + restSeconds;
            if (now >= startTime && now < endTime) {
                return (int) (endTime - now);
            }
        }
        return -1;
    }

    /**
     * 重新加载配置后查询当前剩余休息时间
     */
    public int queryRestRemaining() {
        // Reloads so restSeconds reflects the current settings; this also refreshes every other
        // cached field.
        loadConfig();
        int remaining = getRestRemaining();
        return (remaining >= 0) ? remaining : -1;
    }


    public void setUseTimeFull() {
        // After the tick's increment the count is one over the limit, so isUseTimeUp holds on the
        // next counted tick unless a rest is already open.
        usedTime = useLimit;
    }

    public void setUseTimeNearEnd() {
        // Leaves 10 seconds: usedTime reaches useLimit after 10 counted ticks.
        usedTime = (useLimit - 10);
    }

    /**
     * 开始休息
     */
    private void markRestStart() {
        // getRestRemaining measures restSeconds from this stamp.
        long currentTime = System.currentTimeMillis() / 1000;
        if (ParentCenterPao.isLogin()) {
            PC_KeyChainUtils.INSTANCE.setKeyData("REST_START", currentTime + "");
        } else {
            SpUtil.putString("REST_START", currentTime + "");
        }
    }

    /**
     * 重置使用时长
     */
    public void resetUseTime() {
        // Clears both memory and storage, so a later start does not resume old time.
        usedTime = 0;
        saveUseTime("0");
    }

    // ============================================================
// 9. 轮询任务
//============================================================
    private class TickTask extends Handler implements Runnable {

        /**
         * Clearing before posting keeps at most one pending run; post runs it on this Handler's
         * looper.
         */
        void start() {
            stop();
            post(this);
        }

        void stop() {
            // A null token removes every callback and message this Handler has queued.
            removeCallbacksAndMessages(null);
        }

        @Override
        public void run() {
            // Rescheduled first, so the loop keeps running even when a branch below returns early.
            postDelayed(this, 1000);
            //判断是否触发定时提醒
            if (hasAlarmType()) {
                AlarmPao.showHint(alarmType);
                return;
            }
            //游戏页面状态
            if (TimerManager.get().isUseTimeAct()) {
                // Order matters: an open rest is checked before the limit, so REST_START is
                // written only when no rest window is open. The sitting reminder is considered
                // only when neither rest case applies.
                usedTime++;
                if (isRestActive()) {
                    showRestAndReset();
                } else if (isUseTimeUp()) {
                    markRestStart();
                    showRestAndReset();
                } else if (checkSittingAlarm()) {
                    showSittingAlarm();
                }
            }
        }

    }
}
