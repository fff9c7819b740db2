package com.jalnoren.plugin.parentcenter.bean

/**
 * 登录用户信息及其时间设置
 */
class UserInfoBean(
        var phone: String? = null,
        var is_pay: String? = null,
        var account_id: String? = null,
        var account_sign_type: String? = null,
        var account_sign: String? = null,
        var setting_type: String? = null,
        var user_baby: MutableList<BabyInfoBean>? = null,
        var time_setting: TimeSetting? = null,
        var rest_reminder: RestReminder? = null
) {
    /** 时间设置：全天一致 / 工作日 / 周末 */
    class TimeSetting(var everyday: UseTime? = null, var workday: UseTime? = null, var weekend: UseTime? = null)

    /** 最大使用时长与休息时长 */
    class UseTime(var use_time: String = "", var rest_time: String = "")

    /** 休息提醒 */
    class RestReminder(var night: Night? = null, var alarm: Alarm? = null, var sitting: Sitting? = null)

    /** 夜间休息 */
    class Night(var status: String? = null, var getup_time: String? = null, var sleep_time: String? = null)

    /** 宝宝闹铃 */
    class Alarm(var status: String? = null, var brush_time: String? = null, var eat_time: String? = null, var lunch_time: String? = null)

    /** 健康坐姿 */
    class Sitting(var status: String? = null)
}
