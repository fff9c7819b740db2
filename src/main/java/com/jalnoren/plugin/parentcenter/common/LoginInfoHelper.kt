/*
 * Keeps the signed-in parent account, its first baby and the ucenter record as process-wide state
 * in one singleton, mirrored to two stores: LocalDataStore entries under "aif" ("0001" user,
 * "0002" baby, "0003" ucenter) and PC_KeyChainUtils keys. Loading happens once in the init block
 * via initData, which reads LocalDataStore first and falls back to the keychain.
 * saveOrUpdateLoginInfo takes a server login response, spreads the user's time and reminder
 * settings into flat keychain keys and announces login. updateUserInfo later reads those keys back
 * into the user object and uploads it, so between the two calls the keychain keys hold the current
 * settings. loginOut clears the state and posts logout events, while isLogin gates UI on whether a
 * user is loaded.
 */
package com.jalnoren.plugin.parentcenter.common

import android.content.Context
import android.text.TextUtils
import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.app.App
import com.jalnoren.plugin.parentcenter.bean.BabyInfoBean
import com.jalnoren.plugin.parentcenter.bean.BaseRespBean
import com.jalnoren.plugin.parentcenter.bean.LoginInfoBean
import com.jalnoren.plugin.parentcenter.bean.UcenterBean
import com.jalnoren.plugin.parentcenter.bean.UserInfoBean
import com.jalnoren.plugin.parentcenter.net.ParentCenterApi
import com.jalnoren.plugin.parentcenter.dialog.CheckLoginDialog
import com.jalnoren.plugin.parentcenter.dialog.LoginDialog
import com.jalnoren.plugin.parentcenter.manager.FifoDialogManager
import com.jalnoren.plugin.parentcenter.storage.GameTimeHelper
import com.jalnoren.plugin.parentcenter.storage.ParentSettingsHelper
import com.jalnoren.plugin.parentcenter.util.AccountHelper
import com.jalnoren.plugin.parentcenter.util.JsonHelper
import com.jalnoren.plugin.parentcenter.util.LocalDataStore
import com.jalnoren.plugins.pao.AdManagerPao
import com.jalnoren.plugins.pao.TimerPao
import com.jalnoren.utils.PC_KeyChainUtils
import com.jalnoren.utils.RxBus
import com.jalnoren.utils.ToastUtil
import com.jalnoren.utils.deviceutils.DeviceUtil
import com.jalnoren.plugin.parentcenter.event.LoginEvent
import com.google.gson.reflect.TypeToken
import de.greenrobot.event.EventBus
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object LoginInfoHelper {
    /**
     * Non-null exactly when a user counts as logged in; every isLogin overload tests only this
     * field.
     */
    private var userinfo: UserInfoBean? = null
    /**
     * The user's first baby when userinfo has babies, otherwise a standalone baby record kept
     * without a user.
     */
    private var babyInfo: BabyInfoBean? = null
    /**
     * Loaded and saved independently of userinfo; set only from a non-empty ucenter list or
     * through saveUcenter.
     */
    private var ucenter: UcenterBean? = null

    /**
     * Runs once, on first access to the object, so the getters and isLogin reflect stored data
     * without an explicit call.
     */
    init {
        // 读取本地存储的用户登录信息
        initData()
    }

    /**
     * Reloads the three fields from storage, each preferring LocalDataStore and falling back to
     * the keychain, so an empty LocalDataStore entry, as loginOut leaves, does not hide a keychain
     * value. If a user is loaded but user_baby is null or empty, babyInfo keeps its current value.
     * If no user is loaded, the separate baby entry is read instead.
     */
    fun initData() {
        var userData = LocalDataStore.getString("aif", "0001")
        if (TextUtils.isEmpty(userData)) {
            userData = PC_KeyChainUtils.getValues("PC_User")
        }
        if (!TextUtils.isEmpty(userData)) {
            val type = object : TypeToken<UserInfoBean>() {}.type
            userinfo = JsonHelper.fromJson<UserInfoBean>(userData, type)
        } else {
            userinfo = null
        }

        if (userinfo != null) {
            // Only index 0 is used; any further babies in the list are ignored.
            if (userinfo!!.user_baby != null && !userinfo!!.user_baby!!.isEmpty()) {
                babyInfo = userinfo!!.user_baby!![0]
            }
        } else {
            var babyData = LocalDataStore.getString("aif", "0002")
            if (TextUtils.isEmpty(babyData)) {
                babyData = PC_KeyChainUtils.getValues("PC_BabyInfo")
            }
            if (!TextUtils.isEmpty(babyData)) {
                val type = object : TypeToken<BabyInfoBean>() {}.type
                babyInfo = JsonHelper.fromJson<BabyInfoBean>(babyData, type)
            } else {
                babyInfo = null
            }
        }
        var ucenterData = LocalDataStore.getString("aif", "0003")
        if (TextUtils.isEmpty(ucenterData)) {
            ucenterData = PC_KeyChainUtils.getValues("PC_Ucenter")
        }
        if (!TextUtils.isEmpty(ucenterData)) {
            val type = object : TypeToken<UcenterBean>() {
            }.type
            ucenter = JsonHelper.fromJson<UcenterBean>(ucenterData, type)
        } else {
            ucenter = null
        }
    }

    /**
     * 获取登陆用户的信息
     */
    fun getUserInfoBean(): UserInfoBean? {
        return userinfo
    }

    /**
     * 获取BabyInfoBean
     */
    fun getBabyInfoBean(): BabyInfoBean? {
        return babyInfo
    }

    /**
     * 获取ucenter
     */
    fun getUcenter(): UcenterBean? {
        return ucenter
    }

    /**
     * 是否处于登陆状态
     *
     * @return boolean true 为登陆
     */
    fun isLogin(): Boolean {
        // Checks memory only; there is no storage read or server call.
        return userinfo != null
    }

    /**
     * 检测是否登陆（未登录 则弹出登录框）
     *
     * @return boolean true 为登陆
     */
    fun isLogin(context: Context): Boolean {
        return isLogin(context, true, -1)
    }

    /**
     * 检测是否登陆（未登录 则弹出登录框）
     * @param type 登录方式
     */
    fun isLogin(context: Context, type: Int): Boolean {
        return isLogin(context, true, type)
    }

    /**
     * 检测是否登陆
     * @param showDialog 未登录时是否提示并弹出登录框
     * @return boolean true 为登陆
     */
    fun isLogin(context: Context, showDialog: Boolean): Boolean {
        return isLogin(context, showDialog, -1)
    }

    /**
     * Returns true for a loaded user, with no side effects. Otherwise, when showDialog is true, it
     * shows a toast, queues a CheckLoginDialog built with type and returns false; the shorter
     * overloads pass -1 for type. When showDialog is false it just returns false.
     */
    fun isLogin(context: Context, showDialog: Boolean, type: Int): Boolean {
        var isLogin = false
        if (userinfo != null) {
            isLogin = true
        } else {
            if (showDialog) {
                ToastUtil.showToastShort("请先登录")
                val dialog = CheckLoginDialog(context, type)
                FifoDialogManager.showDialog(dialog)
            }
        }
        return isLogin
    }

    /**
     * 弹出付费登录框
     */
    fun payToLogin(context: Context, from: String?) {
        // Takes the same FifoDialogManager path as toLogin, but builds the LoginDialog with false
        // and 8 instead of true and 7.
        val dialog = LoginDialog(context, false, 8)
        FifoDialogManager.showDialog(dialog)
    }

    /**
     * 弹出登录框
     */
    fun toLogin(context: Context, from: String?) {
        val dialog = LoginDialog(context, true, 7)
        FifoDialogManager.showDialog(dialog)
    }

    /**
     * 退出登陆
     */
    fun loginOut() {
        // Reads the phone before the fields are cleared below, because the server logout needs it.
        val infoBean = getUserInfoBean()
        val userName = if (infoBean == null) null else infoBean.phone

        // The server call happens only when there is a phone; local state is cleared either way.
        if (!TextUtils.isEmpty(userName)) {
            val deviceId = DeviceUtil.getDeviceId(App.get())
            // The request runs on the io scheduler, and the local clearing below does not wait for
            // its result.
            ParentCenterApi.getInstance().logout(userName, deviceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(LogoutObserver())
        }

        // babyInfo stays in memory and PC_BabyInfo is not reset, so initData can still restore the
        // baby from the keychain after the "0002" LocalDataStore entry is emptied.
        userinfo = null
        ucenter = null
        PC_KeyChainUtils.setKeyData("PC_User", "")
        PC_KeyChainUtils.setKeyData("PC_Ucenter", "")
        // Switch-like settings are reset to "0" rather than emptied.
        PC_KeyChainUtils.setKeyData("PC_TimeSetting", "0")
        PC_KeyChainUtils.setKeyData("PC_BabyAlarm", "0")
        PC_KeyChainUtils.setKeyData("PC_SittingTip", "0")
        PC_KeyChainUtils.setKeyData("PC_Updateinfo", "0")
        LocalDataStore.putString("aif", "0001", "")
        LocalDataStore.putString("aif", "0002", "")
        LocalDataStore.putString("aif", "0003", "")
        ParentSettingsHelper.setAppointTime(null)
        ParentSettingsHelper.setRestReminder(null)
        ParentSettingsHelper.setSittingTip(null)
        GameTimeHelper.setGameTime(null)
        ParentSettingsHelper.setStringValue("VARIABLE_WEEKLY_REPORT_TIP", "0")
        // Logout is announced on RxBus (topics "SHOWHIDEWRTIP" and "LOGIN") and on EventBus, after
        // all clearing, so listeners that read the getters see null.
        RxBus.get().post("SHOWHIDEWRTIP", false)
        RxBus.get().post("LOGIN", false)
        EventBus.getDefault().post(LoginEvent(false))
    }

    /**
     * Applies a login response. Only a non-empty ucenter or userinfo list replaces the current
     * value, so an empty userinfo list keeps any user already held. The remaining steps run only
     * when the resulting user has a phone. They then require time_setting (with everyday, workday
     * and weekend), rest_reminder (with night, alarm and sitting) and the status, type and time
     * fields used below to be non-null, or a NullPointerException is thrown partway through.
     */
    fun saveOrUpdateLoginInfo(loginInfo: LoginInfoBean) {
        // Runs first, even when the response turns out to hold no usable user.
        TimerPao.resetRestUseTime()
        if (loginInfo.ucenter != null && !loginInfo.ucenter.isEmpty()) {
            ucenter = loginInfo.ucenter[0]
            saveUcenter(ucenter!!)
        }
        if (loginInfo.userinfo != null && !loginInfo.userinfo.isEmpty()) {
            userinfo = loginInfo.userinfo[0]
        }

        if (userinfo != null && !TextUtils.isEmpty(userinfo!!.phone)) {
            // Flattens the server settings into the keychain keys that updateUserInfo later reads
            // back.
            PC_KeyChainUtils.setKeyData("PC_TimeSetting", userinfo!!.setting_type!!)
            PC_KeyChainUtils.setKeyData("PC_Daily_UseTime", userinfo!!.time_setting!!.everyday!!.use_time)
            PC_KeyChainUtils.setKeyData("PC_Daily_RestTime", userinfo!!.time_setting!!.everyday!!.rest_time)
            PC_KeyChainUtils.setKeyData("PC_PR_Weekday_UseTime", userinfo!!.time_setting!!.workday!!.use_time)
            PC_KeyChainUtils.setKeyData("PC_PR_Weekday_RestTime", userinfo!!.time_setting!!.workday!!.rest_time)
            PC_KeyChainUtils.setKeyData("PC_PR_Weekend_UseTime", userinfo!!.time_setting!!.weekend!!.use_time)
            PC_KeyChainUtils.setKeyData("PC_PR_Weekend_RestTime", userinfo!!.time_setting!!.weekend!!.rest_time)
            PC_KeyChainUtils.setKeyData("PC_NightRest", userinfo!!.rest_reminder!!.night!!.status!!)
            PC_KeyChainUtils.setKeyData("PC_WakeTime", userinfo!!.rest_reminder!!.night!!.getup_time!!)
            PC_KeyChainUtils.setKeyData("PC_SleepTime", userinfo!!.rest_reminder!!.night!!.sleep_time!!)
            PC_KeyChainUtils.setKeyData("PC_BabyAlarm", userinfo!!.rest_reminder!!.alarm!!.status!!)
            PC_KeyChainUtils.setKeyData("PC_BrushTip", userinfo!!.rest_reminder!!.alarm!!.brush_time!!)
            PC_KeyChainUtils.setKeyData("PC_EatTip", userinfo!!.rest_reminder!!.alarm!!.eat_time!!)
            PC_KeyChainUtils.setKeyData("PC_NoonTip", userinfo!!.rest_reminder!!.alarm!!.lunch_time!!)
            PC_KeyChainUtils.setKeyData("PC_SittingTip", userinfo!!.rest_reminder!!.sitting!!.status!!)

            // The server's first baby wins. Otherwise a baby already held locally, for example one
            // loaded by initData without a user, is attached to the new user and uploaded.
            if (userinfo!!.user_baby != null && !userinfo!!.user_baby!!.isEmpty()) {
                babyInfo = userinfo!!.user_baby!![0]
            } else {
                if (userinfo!!.user_baby == null) {
                    userinfo!!.user_baby = ArrayList<BabyInfoBean>()
                }
                if (babyInfo != null) {
                    userinfo!!.user_baby!!.add(babyInfo!!)
                    // Runs after the keychain writes above, so the upload carries the server's
                    // settings plus the local baby.
                    updateUserInfo()
                }
            }
            // birthday is in seconds, and multiplying by 1000 gives milliseconds: for example,
            // 1,500,000,000 becomes 1,500,000,000,000, which is then formatted as yyyyMMdd in the
            // default time zone. A value of zero skips the write.
            if (babyInfo != null && babyInfo!!.birthday != 0L) {
                val f = SimpleDateFormat("yyyyMMdd")
                val date = f.format(Date(babyInfo!!.birthday * 1000L))
                PC_KeyChainUtils.setKeyData("PCData_Birthday", date)
            }
            AiolosAnalytics.get().setCS("uco", userinfo!!.phone)
            AiolosAnalytics.get().setCS("uct", "4")
            AiolosAnalytics.get().setCS("pho", userinfo!!.phone)
            // The user JSON is written after the baby reconciliation, so it includes any baby
            // appended above.
            PC_KeyChainUtils.setKeyData("PC_User", JsonHelper.toJson<UserInfoBean>(userinfo!!))
            LocalDataStore.putString("aif", "0001", JsonHelper.toJson<UserInfoBean>(userinfo!!))
            if (babyInfo != null) {
                PC_KeyChainUtils.setKeyData("PC_BabyInfo", JsonHelper.toJson<BabyInfoBean>(babyInfo!!))
                LocalDataStore.putString("aif", "0002", JsonHelper.toJson<BabyInfoBean>(babyInfo!!))
            }
            AccountHelper.getInstance().saveAccount(userinfo!!.account_id, userinfo!!.account_sign_type, userinfo!!.account_sign)
            // Login is announced only after both stores are written, so listeners that call
            // initData or read the getters see the new user.
            RxBus.get().post("LOGIN", true)
            EventBus.getDefault().post(LoginEvent(true))

            // Only the exact string "1" removes the banner; any other value, or null, leaves it in
            // place.
            if (userinfo!!.is_pay == "1") {
                AdManagerPao.removeBanner()
            }
        }
    }

    /**
     * 保存用户账户
     */
    fun saveUcenter(ucenter: UcenterBean) {
        // Updates memory and both stores together, so a later initData returns the same record.
        this.ucenter = ucenter
        PC_KeyChainUtils.setKeyData("PC_Ucenter", JsonHelper.toJson<UcenterBean>(ucenter))
        LocalDataStore.putString("aif", "0003", JsonHelper.toJson<UcenterBean>(ucenter))
    }

    /**
     * 更新宝宝的信息
     */
    fun updateBabyInfo(babyInfoBean: BabyInfoBean) {
        // Replaces the held baby even when no user is logged in. In that case only the standalone
        // baby entries are written, and the final upload returns early.
        babyInfo = babyInfoBean

        if (userinfo != null) {
            if (userinfo!!.user_baby == null) {
                userinfo!!.user_baby = ArrayList<BabyInfoBean>()
            }
            // Maintains the rule that the current baby sits at index 0 of user_baby.
            if (userinfo!!.user_baby!!.isEmpty()) {
                userinfo!!.user_baby!!.add(babyInfo!!)
            } else {
                userinfo!!.user_baby!!.set(0, babyInfo!!)
            }

            PC_KeyChainUtils.setKeyData("PC_User", JsonHelper.toJson<UserInfoBean>(userinfo!!))
            LocalDataStore.putString("aif", "0001", JsonHelper.toJson<UserInfoBean>(userinfo!!))
        }

        // Derives two formats from the same seconds value: yyyy-MM-dd for analytics and yyyyMMdd
        // for the keychain. A birthday of zero or less skips both.
        if (babyInfo != null && babyInfo!!.birthday > 0) {
            val f = SimpleDateFormat("yyyy-MM-dd")
            val timebirth = f.format(Date(babyInfo!!.birthday * 1000L))
            AiolosAnalytics.get().setCS("bym", timebirth)

            val f2 = SimpleDateFormat("yyyyMMdd")
            val date = f2.format(Date(babyInfo!!.birthday * 1000L))
            PC_KeyChainUtils.setKeyData("PCData_Birthday", date)
        }
        if (!TextUtils.isEmpty(babyInfo!!.name)) {
            AiolosAnalytics.get().setCS("bna", babyInfo!!.name)
        }
        // Maps sex to an analytics code: "1" stays 1 and any other non-empty value becomes 2, so
        // "0" gives "2".
        if (!TextUtils.isEmpty(babyInfo!!.sex)) {
            var baby_sex = 2
            if ("1" == babyInfo!!.sex) {
                baby_sex = 1
            }
            AiolosAnalytics.get().setCS("bsx", baby_sex.toString())
        }
        PC_KeyChainUtils.setKeyData("PC_BabyInfo", JsonHelper.toJson<BabyInfoBean>(babyInfo!!))
        LocalDataStore.putString("aif", "0002", JsonHelper.toJson<BabyInfoBean>(babyInfo!!))
        // Uploads the user, now holding the new baby, with its settings read from the keychain.
        LoginInfoHelper.updateUserInfo()
    }

    /**
     * 向服务器校验当前登录用户
     */
    fun checkUser() {
        // Does nothing when logged out; the response is delivered on the main thread to
        // CheckUserObserver.
        if (userinfo != null) {
            val phone = userinfo!!.phone
            val deviceId = DeviceUtil.getDeviceId(App.get())
            ParentCenterApi.getInstance().checkUser(phone, deviceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CheckUserObserver())
        }
    }

    /**
     * 同步用户时间配置到服务器
     */
    fun updateUserInfo() {
        // Returns without a request when logged out.
        if (userinfo == null) return
        // Keychain values overwrite the in-memory settings before upload, so the server receives
        // whatever the keychain holds at that moment. The stored user JSON is not rewritten here.
        // A missing nested settings object throws a NullPointerException.
        userinfo?.setting_type = PC_KeyChainUtils.getValues("PC_TimeSetting")
        //保存设置类型（0: 全天一致，1：区分工作日和周末）
        userinfo?.time_setting!!.everyday!!.use_time = PC_KeyChainUtils.getValues("PC_Daily_UseTime")
        //日最大使用时长
        userinfo?.time_setting!!.everyday!!.rest_time = PC_KeyChainUtils.getValues("PC_Daily_RestTime")
        //日最大休息时长
        userinfo?.time_setting!!.workday!!.use_time = PC_KeyChainUtils.getValues("PC_PR_Weekday_UseTime")
        //保存工作日的最大使用时长
        userinfo?.time_setting!!.workday!!.rest_time = PC_KeyChainUtils.getValues("PC_PR_Weekday_RestTime")
        //保存工作日的最大休息时长
        userinfo?.time_setting!!.weekend!!.use_time = PC_KeyChainUtils.getValues("PC_PR_Weekend_UseTime")
        //保存周末的最大使用时长
        userinfo?.time_setting!!.weekend!!.rest_time = PC_KeyChainUtils.getValues("PC_PR_Weekend_RestTime")
        //保存周末的最大休息时长
        userinfo?.rest_reminder!!.night!!.status = PC_KeyChainUtils.getValues("PC_NightRest")
        //保存夜间休息开关（0:关闭，1：开启）
        userinfo?.rest_reminder!!.night!!.getup_time = PC_KeyChainUtils.getValues("PC_WakeTime")
        //保存起床时间
        userinfo?.rest_reminder!!.night!!.sleep_time = PC_KeyChainUtils.getValues("PC_SleepTime")
        //保存睡觉时间
        userinfo?.rest_reminder!!.alarm!!.status = PC_KeyChainUtils.getValues("PC_BabyAlarm")
        //保存宝宝闹铃开关（0:关闭，1：开启）
        userinfo?.rest_reminder!!.alarm!!.brush_time = PC_KeyChainUtils.getValues("PC_BrushTip")
        //保存刷牙提醒时间
        userinfo?.rest_reminder!!.alarm!!.eat_time = PC_KeyChainUtils.getValues("PC_EatTip")
        //保存用餐提醒时间
        userinfo?.rest_reminder!!.alarm!!.lunch_time = PC_KeyChainUtils.getValues("PC_NoonTip")
        //保存午间提醒时间
        userinfo?.rest_reminder!!.sitting!!.status = PC_KeyChainUtils.getValues("PC_SittingTip")
        //保存健康坐姿开关
        if ("0" == userinfo?.setting_type) {
            // With setting_type "0", the workday values are forced to match everyday: an everyday
            // use_time of "60" with a workday value of "90" uploads workday as "60". Weekend
            // values are sent as stored.
            userinfo?.time_setting!!.workday!!.use_time = userinfo?.time_setting!!.everyday!!.use_time
            userinfo?.time_setting!!.workday!!.rest_time = userinfo?.time_setting!!.everyday!!.rest_time
        }
        // The server receives a one-element JSON array, not a single object.
        val infoBeans = arrayOf(userinfo!!)
        val jsonData = JsonHelper.toJson<Array<UserInfoBean>>(infoBeans)
        // The request runs on io and its result arrives on the main thread at SyncUserObserver;
        // this method returns before the upload finishes.
        ParentCenterApi.getInstance().syncUserInfo(jsonData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SyncUserObserver())
    }

    /**
     * 上传用户信息，结果交给 ob 处理
     */
    fun updateUserInfo(ob: Observer<BaseRespBean<List<LoginInfoBean>>>) {
        // Performs the same refresh and upload as updateUserInfo(), but the caller's observer
        // receives the response. When logged out, ob is never called.
        if (userinfo == null) return
        userinfo?.setting_type = PC_KeyChainUtils.getValues("PC_TimeSetting")
        //保存设置类型（0: 全天一致，1：区分工作日和周末）
        userinfo?.time_setting!!.everyday!!.use_time = PC_KeyChainUtils.getValues("PC_Daily_UseTime")
        //日最大使用时长
        userinfo?.time_setting!!.everyday!!.rest_time = PC_KeyChainUtils.getValues("PC_Daily_RestTime")
        //日最大休息时长
        userinfo?.time_setting!!.workday!!.use_time = PC_KeyChainUtils.getValues("PC_PR_Weekday_UseTime")
        //保存工作日的最大使用时长
        userinfo?.time_setting!!.workday!!.rest_time = PC_KeyChainUtils.getValues("PC_PR_Weekday_RestTime")
        //保存工作日的最大休息时长
        userinfo?.time_setting!!.weekend!!.use_time = PC_KeyChainUtils.getValues("PC_PR_Weekend_UseTime")
        //保存周末的最大使用时长
        userinfo?.time_setting!!.weekend!!.rest_time = PC_KeyChainUtils.getValues("PC_PR_Weekend_RestTime")
        //保存周末的最大休息时长
        userinfo?.rest_reminder!!.night!!.status = PC_KeyChainUtils.getValues("PC_NightRest")
        //保存夜间休息开关（0:关闭，1：开启）
        userinfo?.rest_reminder!!.night!!.getup_time = PC_KeyChainUtils.getValues("PC_WakeTime")
        //保存起床时间
        userinfo?.rest_reminder!!.night!!.sleep_time = PC_KeyChainUtils.getValues("PC_SleepTime")
        //保存睡觉时间
        userinfo?.rest_reminder!!.alarm!!.status = PC_KeyChainUtils.getValues("PC_BabyAlarm")
        //保存宝宝闹铃开关（0:关闭，1：开启）
        userinfo?.rest_reminder!!.alarm!!.brush_time = PC_KeyChainUtils.getValues("PC_BrushTip")
        //保存刷牙提醒时间
        userinfo?.rest_reminder!!.alarm!!.eat_time = PC_KeyChainUtils.getValues("PC_EatTip")
        //保存用餐提醒时间
        userinfo?.rest_reminder!!.alarm!!.lunch_time = PC_KeyChainUtils.getValues("PC_NoonTip")
        //保存午间提醒时间
        userinfo?.rest_reminder!!.sitting!!.status = PC_KeyChainUtils.getValues("PC_SittingTip")
        //保存健康坐姿开关
        if ("0" == userinfo?.setting_type) {
            // Applies the same workday-from-everyday rule as the no-argument version.
            userinfo?.time_setting!!.workday!!.use_time = userinfo?.time_setting!!.everyday!!.use_time
            userinfo?.time_setting!!.workday!!.rest_time = userinfo?.time_setting!!.everyday!!.rest_time
        }
        val infoBeans = arrayOf(userinfo!!)
        val jsonData = JsonHelper.toJson<Array<UserInfoBean>>(infoBeans)
        ParentCenterApi.getInstance().syncUserInfo(jsonData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ob)
    }
}
