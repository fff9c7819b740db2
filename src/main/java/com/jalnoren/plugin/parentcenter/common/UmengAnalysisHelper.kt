/*
 * Keeps shared singleton state, a set of Boolean flags plus a time value, and works out a baby's
 * age from the logged-in account's birthday. getBabyAge and getAgeStr both read LoginInfoHelper,
 * convert the stored birthday from seconds to milliseconds and pass it to getAge, which compares
 * calendar fields with the current date. exitPC clears every Boolean flag back to false and leaves
 * time untouched.
 */
package com.jalnoren.plugin.parentcenter.common

import com.jalnoren.plugin.parentcenter.bean.BabyInfoBean
import java.util.Calendar
import java.util.Date

object UmengAnalysisHelper {
    // 以下标记在 exitPC() 中重置
    var wakeTime = false
    var sitting = false
    var nightRest = false
    var everdayResttime = false
    var weekdayResttime = false
    var weekendResttime = false
    var everydayUsetime = false
    var weekdayUsetime = false
    var sleepTime = false

    var time = 0L
    var weekendUsetime = false
    var babyAlarm = false

    /**
     * 获取宝宝年龄
     *
     * @return -1：未登陆 0：新生儿未过周岁 1：1岁 2：2岁 … 6：6岁以上
     */
    fun getBabyAge(): Int {
        if (LoginInfoHelper.isLogin()) {
            val babyInfoBean = LoginInfoHelper.getBabyInfoBean()
            if (babyInfoBean != null) {
                var age = 0
                // A birthday of zero or less leaves age at 0, so it looks the same as a baby under
                // one year.
                if (babyInfoBean.birthday > 0) {
                    // The birthday is multiplied by 1000 because it is stored in seconds, while
                    // getAge expects milliseconds.
                    age = getAge((babyInfoBean.birthday * 1000))
                }
                // Ages above 6 are clamped, so results range from -1 to 6; for example, a
                // 9-year-old gives 6.
                return if (age > 6) 6 else age
            }
        }
        // This is reached both when nobody is logged in and when a login has no baby info, so -1
        // does not tell the two apart.
        return -1
    }

    //获取登录状态及宝宝年龄
    fun getAgeStr(): String {
        var state = "未登录"
        if (LoginInfoHelper.isLogin()) {
            val babyInfoBean: BabyInfoBean? = LoginInfoHelper.getBabyInfoBean()
            if (null != babyInfoBean) {
                var age = 0
                if (babyInfoBean.birthday > 0) {
                    age = getAge((babyInfoBean.birthday * 1000))
                }
                // For example, age 3 gives "登录_3岁" and age 7 or more gives "登录_6+岁"; a missing
                // bean gets its own "登录未填" label instead.
                if (age > 6) {
                    state = "登录_6+岁"
                } else {
                    state = "登录_" + age + "岁"
                }
            } else {
                state = "登录未填"
            }
        }
        return state
    }

    /**
     * 计算年龄
     * 传入时间得年龄
     *
     * @param time 出生时间（毫秒）
     */
    fun getAge(time: Long): Int {
        val the_date = Date(time)
        val dateNow = Calendar.getInstance()
        // A birth date in the future returns 0 before any field comparison.
        if (dateNow.time.before(the_date)) {
            //当前时间小于宝宝出生日期，年龄为0
            return 0
        }
        val year_now = dateNow[Calendar.YEAR]
        val month_now = dateNow[Calendar.MONTH]
        val day_now = dateNow[Calendar.DAY_OF_MONTH]

        // 出生日期
        dateNow.time = the_date
        val year_birth = dateNow[Calendar.YEAR]
        val month_birth = dateNow[Calendar.MONTH]
        val day_birth = dateNow[Calendar.DAY_OF_MONTH]

        // 合计年龄
        var age = year_now - year_birth
        // For example, born on March 10 and today is March 5 six years later: 6, then equal months
        // with 5 < 10, so 5.
        if (month_now <= month_birth) {
            if (month_now == month_birth) {
                // 如果月相同 判断天
                if (day_now < day_birth) {
                    // 生日没过
                    age--
                }
            } else {
                // 生日没过
                age--
            }
        }
        return age
    }

    /**
     * 退出时重置各标记
     */
    fun exitPC() {
        getAgeStr()
        // Each guard only skips a no-op, so the result is the same as assigning false directly.
        if (babyAlarm) {
            babyAlarm = false
        }
        if (everdayResttime) {
            everdayResttime = false
        }
        if (everydayUsetime) {
            everydayUsetime = false
        }
        if (nightRest) {
            nightRest = false
        }
        if (sitting) {
            sitting = false
        }
        if (sleepTime) {
            sleepTime = false
        }
        if (wakeTime) {
            wakeTime = false
        }
        if (weekdayResttime) {
            weekdayResttime = false
        }
        if (weekendUsetime) {
            weekendUsetime = false
        }
        if (weekendResttime) {
            weekendResttime = false
        }
        if (weekdayUsetime) {
            weekdayUsetime = false
        }
    }
}
