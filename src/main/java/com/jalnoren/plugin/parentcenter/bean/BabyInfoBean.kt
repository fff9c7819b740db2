package com.jalnoren.plugin.parentcenter.bean

/**
 * 宝宝信息，birthday 为秒
 */
class BabyInfoBean(var birthday: Long = 0, var name: String? = null, var sex: String? = null)
