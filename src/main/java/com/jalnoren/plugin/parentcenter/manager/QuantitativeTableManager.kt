/*
 * Tracks the host app's play sessions and unit milestones, scores the finished sessions and sends
 * the totals to a server. The lifecycle hooks openGame, inGame, outGame and closeGame report
 * ability events and save session records through GameTimeHelper. inGame triggers the first
 * upload, and closeGame clears the current session before it uploads. uploadQuantitativeTableData
 * reads every stored session except the one in progress and scores course sessions per subject
 * with ScoreCalculator. It sums them into one UploadCounrseInfoData, deletes short, failed and
 * non-course sessions, and hands the JSON either to UpdateAbilityService or to the API. Milestones
 * live in MilestoneStorage under keys made of a prefix plus a unit id, and the flags and timer
 * fields are shared mutable state on this singleton.
 */
package com.jalnoren.plugin.parentcenter.manager

import android.os.Build
import com.jalnoren.app.App
import com.jalnoren.plugin.parentcenter.net.ParentCenterApi
import com.jalnoren.plugin.parentcenter.bean.AppBean
import com.jalnoren.plugin.parentcenter.bean.MilestoneBean
import com.jalnoren.plugin.parentcenter.bean.UploadCounrseInfoData
import com.jalnoren.plugin.parentcenter.common.LoginInfoHelper
import com.jalnoren.plugin.parentcenter.service.UpdateAbilityService
import com.jalnoren.plugin.parentcenter.storage.AbilityManager
import com.jalnoren.plugin.parentcenter.storage.GameTimeHelper
import com.jalnoren.plugin.parentcenter.storage.GameTimeReporter
import com.jalnoren.plugin.parentcenter.storage.MilestoneStorage
import com.jalnoren.plugin.parentcenter.storage.ParentSettingsHelper
import com.jalnoren.plugin.parentcenter.util.ScoreCalculator
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.DateUtil
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.UserUtil
import com.google.gson.Gson
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import android.content.Intent

/**
 * Description：量化表管理类，用来计算单次课程的学习时长和分数，上传服务器
 */
object QuantitativeTableManager {
    /**
     * 1000 * 30 = 30000 ms, so the task started by startTimer runs once, 30 seconds after it is
     * scheduled.
     */
    val DELAY = 1000L * 30//提交量化表的延迟时间


    /**
     * An app in a unit milestone counts as entered once its summed time is strictly greater than
     * 300, in the unit of the times passed to updateAppMilestonesEvent.
     */
    val APP_MILESTONES_EVENT_TIME = 300//单次每个app的进入时长，超过则为完成

    /**
     * Key prefix for milestone entries; both addAppMilestonesEvent and updateAppMilestonesEvent
     * look up the same unit as this prefix plus the unit id.
     */
    val ABILITY_MILESTONES_EVENT = "ae_"

    val APP_MILESTONES_EVENT = "abe_"

    /**
     * Set by startTimer and cleared by stopTimer, together with mTimer.
     */
    private var mTimerTask: TimerTask? = null

    private var mTimer: Timer? = null

    /**
     * Set to true by the first logged-in inGame call, so only that call triggers an upload;
     * nothing in this object resets it.
     */
    var isUpdate = false
    /**
     * 用于标记游戏是否已关闭
     */
    private var isCloseGame = false


    /**
     * 检查能力值是否升级
     */
    fun isAbilityUpgrade(oldScore: Int, newScore: Int): Boolean {
        // An old score of 0 never counts as an upgrade, whatever the new score is.
        if (oldScore == 0) {
            return false
        }
        // Only crossing 60 or 80 counts: 55 to 62 is true, 62 to 79 is false, 75 to 80 is true,
        // and any old score of 80 or more returns false.
        if (oldScore < 60) {
            if (newScore >= 60) {
                return true
            }
        } else if (oldScore < 80) {
            if (newScore >= 80) {
                return true
            }
        }
        return false
    }


    /**
     * 根据单元id创建一个milestoneBean,存入milestones
     */

    fun addAppMilestonesEvent(unitId: String, courseName: String?, unitName: String?, apps: List<AppBean>?): MilestoneBean? {
        // Without apps there is nothing to track, so nothing is stored and null is returned.
        if (apps == null || apps.size <= 0) {
            return null
        }
        var milestones = MilestoneStorage.milestones
        // Storage may have no map yet; a fresh one is filled and then saved below.
        if (milestones == null) {
            milestones = mutableMapOf<String, MilestoneBean>()
        }
        //判断milestones中是否已经存在该单元id的任务栏目，如果已经存在的话，就不用继续创建了
        val milestoneBean = milestones[ABILITY_MILESTONES_EVENT + unitId]
        // An existing entry for the unit is left untouched and null is returned, so callers get
        // the same result for a duplicate unit as for an empty app list.
        if (milestoneBean != null) {
            return null
        }
        val bean = MilestoneBean()
        bean.unitId = unitId
        bean.updateTime = System.currentTimeMillis() / 1000
        // The bean starts out effective, before any app has reached the threshold.
        bean.setTakeEffect(true)
        bean.message = "宝宝已完成[$courseName][$unitName]的学习，可以给宝宝更多的表扬和奖励噢。"
        bean.advancedMsg = " 完成" + " [" + courseName + "]" + " [" + unitName + "]" + " 课程的学习"
        for (a in apps) {
            // Each app starts with 0 accumulated time under its app_key, which
            // updateAppMilestonesEvent later matches against packName.
            bean.addUnitApp(a.app_key, 0)
        }
        milestones[ABILITY_MILESTONES_EVENT + unitId] = bean
        // The whole map is written back, not just the new bean.
        MilestoneStorage.saveMilestones(milestones)
        return bean
    }

    /**
     * 更新加入app进入时间
     */
    private fun updateAppMilestonesEvent(unitId: String?, packName: String?, time: Long) {
        // Adds time to one app of a unit milestone and marks the milestone effective once every
        // app is past the threshold; nothing is saved if the unit has no entry.
        var milestones = MilestoneStorage.milestones
        if (milestones == null) {
            milestones = mutableMapOf<String, MilestoneBean>()
        }
        val milestoneBean = milestones[ABILITY_MILESTONES_EVENT + unitId]
        if (milestoneBean != null) {
            var num = 0;
            // For example, with two apps at 200 and 310, adding 150 to the first gives 350, so num
            // reaches 2, which equals the size, and the milestone completes.
            for (appBean in milestoneBean.apps) {
                if (appBean.packName == packName) {
                    appBean.time = appBean.time + time
                }
                if (APP_MILESTONES_EVENT_TIME < appBean.time) {
                    num++
                }
            }
            // An empty app list also passes this check, because num and size are both 0.
            if (num == milestoneBean.apps.size) {
                // The report and the new updateTime happen only when the milestone goes from not
                // effective to effective, so later calls do not report it again.
                if (!milestoneBean.takeEffect) {
                    milestoneBean.updateTime = System.currentTimeMillis() / 1000
                    //完成每个app的进入，发送任务生效就可以
                    AbilityManager.reportAbility(AbilityManager.getAbilityId(), milestoneBean.message)
                }
                milestoneBean.takeEffect = true
            }
            MilestoneStorage.saveMilestones(milestones)
        }
    }

    /**
     * Each call builds a new Timer, whose background thread runs a QuantitativeTimerTask once
     * after DELAY.
     */
    fun startTimer() {
        mTimer = Timer()
        mTimerTask = QuantitativeTimerTask()
        mTimer!!.schedule(mTimerTask, DELAY)
    }

    /**
     * Cancels and clears both references; it does nothing if no timer has been started.
     */
    fun stopTimer() {
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer = null
        }
        if (mTimerTask != null) {
            mTimerTask!!.cancel()
            mTimerTask = null
        }
    }



    //提交量化表
    fun uploadQuantitativeTableData(serviceUpdate: Boolean) {
        LogUtil.e("pc", "提交能力值数据")
        // When logged out, no session is read, scored or removed.
        if (!LoginInfoHelper.isLogin()) {
            LogUtil.e("pc", "未登录，不提交能力值数据")
            return
        }
        //宝宝的年龄
        val babyInfoBean = LoginInfoHelper.getBabyInfoBean()
        var baby_age = 0
        // Birthday is stored in seconds and multiplied by 1000 to get milliseconds; a missing or
        // zero birthday leaves the age at 0.
        if (babyInfoBean != null && babyInfoBean.birthday > 0) {
            baby_age = UserUtil.calculateAge(babyInfoBean.birthday * 1000)
        }
        val ability_info = ParentSettingsHelper.getQuantitativeTables()
        var subject_1_num = 0
        var subject_2_num = 0
        var subject_3_num = 0
        var subject_4_num = 0
        var subject_5_num = 0
        // The per-subject counters start from the stored tables only when there are exactly five
        // of them, otherwise from 0. Each is raised before scoring and passed as the session's
        // ordinal.
        if (ability_info != null && ability_info.size == 5) {
            subject_1_num = ability_info[0].count
            subject_2_num = ability_info[1].count
            subject_3_num = ability_info[2].count
            subject_4_num = ability_info[3].count
            subject_5_num = ability_info[4].count
        }
        //上传服务器的字段
        val uploadCounrseInfoData = UploadCounrseInfoData()
        //保存gametime的startTime
        val uploadTime = ArrayList<Long>()
        //获取所有gameTime，遍历算出总得分
        var gameTimeMap = GameTimeHelper.getGameTimeMap()
        // With no stored sessions there is nothing to score, and the uploadTime check below skips
        // the upload.
        if (gameTimeMap != null) {
            val littleGameList = ArrayList<Long>()
            //需要过滤当前正在玩的game
            var filterStarTime = 0L
            // The session still running is skipped by its start time. With no current session the
            // filter is 0, so only an entry keyed 0 would be skipped.
            val currentGameTime = GameTimeHelper.getCurrentGameTime()
            if (currentGameTime != null) {
                filterStarTime = currentGameTime.startTime
            }
            for (entry in gameTimeMap.entries) {
                if (entry.key != filterStarTime) {
                    val gameTime = entry.value
                    // A total of 0 means the duration has not been worked out yet, and
                    // calculateGameTime fills it in before the checks below.
                    if (gameTime.totalTime == 0L) {
                        gameTime.calculateGameTime()
                    }

                    //计算分数，补充一部分gameTime字段
                    var courseInfoBean = GameTimeHelper.getCourseInfo(gameTime.appKey)
                    // Course info for the app key supplies the subject type, age, unit, course and
                    // subject ids and the belong flag; without it the session keeps its stored
                    // values.
                    if (courseInfoBean != null) {
                        gameTime.type = courseInfoBean.position//自测表类型，即单元的维度
                        gameTime.age = courseInfoBean.unit_age
                        gameTime.unitId = courseInfoBean.unit_id
                        gameTime.course_id = courseInfoBean.course_id
                        gameTime.subject_id = courseInfoBean.subject_id
                        gameTime.set_belongcourse(courseInfoBean.is_belongcourse())
                    }
                    // Sessions of 30 or less are never scored and are queued for deletion.
                    if (gameTime.totalTime <= 30) {
                        //如果学习时长不超过限制，不上传服务器，也需要移除掉过滤GameTimeMap
                        littleGameList.add(gameTime.startTime)
                    } else {
                        // Only sessions whose belong flag is "1" are scored. Others longer than 30
                        // go to the else branch.
                        if ("1" == gameTime.is_belongcourse) {//如果是我们自带的课程，才算入提交数据
                            // Any exception while scoring, such as a non-numeric age in toInt or a
                            // stored sum that fails to parse, sends the session to the deletion
                            // list instead of the upload.
                            try {
                                // Types "1" to "5" pick a subject. Any other type is neither
                                // scored, uploaded nor deleted, so it stays in storage for the
                                // next run.
                                when (gameTime.type) {
                                    "1" -> {
                                        // For example, a stored count of 3 gives the first
                                        // subject-1 session ordinal 4 and the next one ordinal 5.
                                        subject_1_num += 1
                                        //计算分数

                                        val score = ScoreCalculator().calculateScore(gameTime.age.toInt(), baby_age, gameTime.totalTime, subject_1_num)
                                        gameTime.score = score
                                        //计算单个gameTime的分数，划分进自测表类型，也是单元细分
                                        if (uploadCounrseInfoData.subject_1 == null) {
                                            // The first session creates the subject with num "1",
                                            // and later ones add to the string fields. Scores 10
                                            // then 6 with times 120 then 90 give score "16", num
                                            // "2", time "210".
                                            uploadCounrseInfoData.subject_1 = UploadCounrseInfoData.Subject(gameTime.score.toString(), "1", gameTime.totalTime.toString())
                                        } else {
                                            uploadCounrseInfoData.subject_1!!.score = (uploadCounrseInfoData.subject_1!!.score.toInt() + gameTime.score).toString()
                                            uploadCounrseInfoData.subject_1!!.num = (uploadCounrseInfoData.subject_1!!.num.toInt() + 1).toString()
                                            uploadCounrseInfoData.subject_1!!.time = (uploadCounrseInfoData.subject_1!!.time.toInt() + gameTime.totalTime).toString()
                                        }
                                        // The start time goes into the list passed along with the
                                        // upload; scored sessions are not deleted in this method.
                                        uploadTime.add(gameTime.startTime)
                                    }
                                    "2" -> {
                                        // Subjects 2 to 5 repeat the subject-1 steps with their
                                        // own counter and their own field in
                                        // uploadCounrseInfoData.
                                        subject_2_num += 1
                                        //计算分数
                                        val score = ScoreCalculator().calculateScore(gameTime.age.toInt(), baby_age, gameTime.totalTime, subject_2_num)
                                        gameTime.score = score
                                        //计算单个gameTime的分数，划分进自测表类型，也是单元细分
                                        if (uploadCounrseInfoData.subject_2 == null) {
                                            uploadCounrseInfoData.subject_2 = UploadCounrseInfoData.Subject(gameTime.score.toString(), "1", gameTime.totalTime.toString())
                                        } else {
                                            uploadCounrseInfoData.subject_2!!.score = (uploadCounrseInfoData.subject_2!!.score.toInt() + gameTime.score).toString()
                                            uploadCounrseInfoData.subject_2!!.num = (uploadCounrseInfoData.subject_2!!.num.toInt() + 1).toString()
                                            uploadCounrseInfoData.subject_2!!.time = (uploadCounrseInfoData.subject_2!!.time.toInt() + gameTime.totalTime).toString()
                                        }
                                        uploadTime.add(gameTime.startTime)
                                    }
                                    "3" -> {
                                        subject_3_num += 1
                                        //计算分数
                                        val score = ScoreCalculator().calculateScore(gameTime.age.toInt(), baby_age, gameTime.totalTime, subject_3_num)
                                        gameTime.score = score
                                        //计算单个gameTime的分数，划分进自测表类型，也是单元细分
                                        if (uploadCounrseInfoData.subject_3 == null) {
                                            uploadCounrseInfoData.subject_3 = UploadCounrseInfoData.Subject(gameTime.score.toString(), "1", gameTime.totalTime.toString())
                                        } else {
                                            uploadCounrseInfoData.subject_3!!.score = (uploadCounrseInfoData.subject_3!!.score.toInt() + gameTime.score).toString()
                                            uploadCounrseInfoData.subject_3!!.num = (uploadCounrseInfoData.subject_3!!.num.toInt() + 1).toString()
                                            uploadCounrseInfoData.subject_3!!.time = (uploadCounrseInfoData.subject_3!!.time.toInt() + gameTime.totalTime).toString()
                                        }
                                        uploadTime.add(gameTime.startTime)
                                    }
                                    "4" -> {
                                        subject_4_num += 1
                                        //计算分数
                                        val score = ScoreCalculator().calculateScore(gameTime.age.toInt(), baby_age, gameTime.totalTime, subject_4_num)
                                        gameTime.score = score
                                        //计算单个gameTime的分数，划分进自测表类型，也是单元细分
                                        if (uploadCounrseInfoData.subject_4 == null) {
                                            uploadCounrseInfoData.subject_4 = UploadCounrseInfoData.Subject(gameTime.score.toString(), "1", gameTime.totalTime.toString())
                                        } else {
                                            uploadCounrseInfoData.subject_4!!.score = (uploadCounrseInfoData.subject_4!!.score.toInt() + gameTime.score).toString()
                                            uploadCounrseInfoData.subject_4!!.num = (uploadCounrseInfoData.subject_4!!.num.toInt() + 1).toString()
                                            uploadCounrseInfoData.subject_4!!.time = (uploadCounrseInfoData.subject_4!!.time.toInt() + gameTime.totalTime).toString()
                                        }
                                        uploadTime.add(gameTime.startTime)
                                    }
                                    "5" -> {
                                        subject_5_num += 1
                                        //计算分数
                                        val score = ScoreCalculator().calculateScore(gameTime.age.toInt(), baby_age, gameTime.totalTime, subject_5_num)
                                        gameTime.score = score
                                        //计算单个gameTime的分数，划分进自测表类型，也是单元细分
                                        if (uploadCounrseInfoData.subject_5 == null) {
                                            uploadCounrseInfoData.subject_5 = UploadCounrseInfoData.Subject(gameTime.score.toString(), "1", gameTime.totalTime.toString())
                                        } else {
                                            uploadCounrseInfoData.subject_5!!.score = (uploadCounrseInfoData.subject_5!!.score.toInt() + gameTime.score).toString()
                                            uploadCounrseInfoData.subject_5!!.num = (uploadCounrseInfoData.subject_5!!.num.toInt() + 1).toString()
                                            uploadCounrseInfoData.subject_5!!.time = (uploadCounrseInfoData.subject_5!!.time.toInt() + gameTime.totalTime).toString()
                                        }
                                        uploadTime.add(gameTime.startTime)
                                    }
                                    else -> {
                                    }
                                }
                            } catch (e: Exception) {
                                //计算失败的gameTime跳过，不上传，也移除
                                littleGameList.add(gameTime.startTime)
                            }
                        } else {
                            // Non-course sessions are reported by app name and total time, then
                            // queued for deletion; continue moves on to the next entry.
                            GameTimeReporter.reportGameTime(gameTime.appName, gameTime.totalTime)
                            //如果是非课程的app且gameTime大于限制时间，需要清空掉该gametime
                            littleGameList.add(gameTime.startTime)
                            continue
                        }
                    }
                }
            }
            //需要清空掉GameTime
            GameTimeHelper.removeGameTimes(littleGameList)
        }
        // The deletion has already run by this point. Nothing is sent when no session was scored.
        if (uploadTime.size > 0) {
            //封装数据相关字段
            val userInfoBean = LoginInfoHelper.getUserInfoBean()
            // Logged-in state is expected to come with user info; the !! throws if it is absent.
            uploadCounrseInfoData.tel = userInfoBean!!.phone
            val appInfoBean = App.getAppInfo()
            uploadCounrseInfoData.app_key = appInfoBean.packName
            uploadCounrseInfoData.device_name = Build.MODEL
            // initScorelimit runs before serialization, so whatever it sets is included in the
            // JSON.
            uploadCounrseInfoData.initScorelimit()
            val data = Gson().toJson(uploadCounrseInfoData)
            // True passes the JSON and the start-time list to UpdateAbilityService as intent
            // extras, started from the main activity. False sends the JSON on an IO thread and
            // lets UploadObserver handle the result on the main thread with the same start times.
            if (serviceUpdate) {
                val intent = Intent(App.get().mainActivity, UpdateAbilityService::class.java)
                intent.putExtra("UploadCounrseInfoData", data)
                intent.putExtra("subTimes", Gson().toJson(uploadTime))
                App.get().mainActivity.startService(intent)
            } else {
                LogUtil.e("pc", "开始提交量化表数据" + data + "\n" + Gson().toJson(uploadTime))
                ParentCenterApi.getInstance()
                        .uploadCourseInfo(data)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(UploadObserver(uploadTime))
            }
        }
    }

    /**
     * 打开游戏时调用，获取课程信息并上报打开事件
     */
    fun openGame() {
        // Clears the closed flag, refreshes course info for this package if needed and reports the
        // current ability type with the app name.
        isCloseGame = false
        val appKey = App.get().packageName
        getAppCourseInfo(appKey)
        val abilityId = AbilityManager.getCurrentAbilityType()
        val schemeName = ApkUtil.getAppName()
        AbilityManager.reportAbility(abilityId, schemeName)
    }

    fun closeGame(serviceUpdate: Boolean) {
        isCloseGame = true
        // Reports the next ability type, whereas openGame and isOpenGame report the current one.
        val abilityType = AbilityManager.getNextAbilityType()
        val appName = ApkUtil.getAppName()
        AbilityManager.reportAbility(abilityType, appName)
        /*
         * 重置当前的游戏时间，为了刚走完流程的GameTime上传的时候，能获取最后结束的时间
         */
        GameTimeHelper.setCurrentGameTime(null)
        /*
         * 计算分数并上传量化表
         */
        uploadQuantitativeTableData(serviceUpdate)

    }

    private fun getAppCourseInfo(appKey: String) {
        val courseInfoBean = GameTimeHelper.getCourseInfo(appKey)
        // Course info is fetched again when it is missing or when DateUtil.getGapCount puts it
        // more than 7 apart from now; updateTime is read as milliseconds.
        if (courseInfoBean == null || DateUtil.getGapCount(Date(), Date(courseInfoBean.updateTime)) > 7) //课程信息不存在或超过7天时重新拉取
        {
            ParentCenterApi.getInstance().fetchAppCourseInfo(ApkUtil.dealPackageName(appKey))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(AppCourseInfoObserver())
        }
    }

    /**
     * 游戏已关闭的情况下，重新标记为打开并上报打开事件
     */
    fun isOpenGame() {
        // Reports only after a close, so repeated calls while open send nothing.
        if (isCloseGame) {
            isCloseGame = false
            val abilityId = AbilityManager.getCurrentAbilityType()
            val appName = ApkUtil.getAppName()
            AbilityManager.reportAbility(abilityId, appName)
        }

    }


    /**
     * 进入游戏时创建新的游戏时间，首次进入时提交量化表
     */
    fun inGame() {
        // Runs before the login check, so the reopen report is sent even for a logged-out user.
        isOpenGame()//必要时重新标记游戏打开，在判断登录前
        if (!LoginInfoHelper.isLogin()) {
            return
            //未登录用户不计算分数
        }
        // A new session record is created and saved on every logged-in entry.
        val gameTime = GameTimeHelper.createGameTime()
        GameTimeHelper.saveGameTime(gameTime)
        // Only the first logged-in entry uploads, and it always takes the direct API path.
        if (!isUpdate) {
            isUpdate = true
            uploadQuantitativeTableData(false)
        }

    }

    /**
     * 更新最后一个游戏时间
     */
    fun outGame() {
        if (!LoginInfoHelper.isLogin()) {
            return
            //未登录用户不计算分数
        }
        // The last session record is read and saved back through GameTimeHelper.
        val gameTime = GameTimeHelper.getLastGameTime()
        GameTimeHelper.saveGameTime(gameTime)
    }

    /**
     * 用于改变对应能力值类型，来进行能力值的改变
     */
    fun addAbilityMilestonesEvent(type: Int) {
        var key_message = ""
        // Types 0 to 4 pick a subject message; any other type still reports, with an empty
        // message.
        when (type) {
            0 -> key_message = "铛铛铛，您的宝宝[科学认知]能力升级啦！"
            1 -> key_message = "铛铛铛，您的宝宝[数学思维]能力升级啦！"
            2 -> key_message = "铛铛铛，您的宝宝[语言发展]能力升级啦！"
            3 -> key_message = "铛铛铛，您的宝宝[艺术培养]能力升级啦！"
            4 -> key_message = "铛铛铛，您的宝宝[生活能力]升级啦！"
        }
        AbilityManager.reportAbility(AbilityManager.getAbilityId(), key_message)
    }

    fun addSampleMilestone(time: Long) {
        val m = MilestoneBean()
        m.updateTime = time
        // The placeholder text and the time passed in are stored without a unit id or app list.
        m.advancedMsg = "完成" + " [" + "课程名称" + "]" + " [" + "课程单元" + "]" + " 课程的学习"
        m.setTakeEffect(true)

        var milestones = MilestoneStorage.milestones
        if (milestones == null) {
            milestones = mutableMapOf<String, MilestoneBean>()
        }
        // The key ends in the current milliseconds, so each call adds a new entry unless two calls
        // fall in the same millisecond, in which case the later one replaces the earlier.
        milestones["模拟数据" + System.currentTimeMillis()] = m
        MilestoneStorage.saveMilestones(milestones)
    }


}
