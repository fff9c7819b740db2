package com.jalnoren.plugin.parentcenter.bean

/**
 * 登录返回信息
 */
class LoginInfoBean(val ucenter: List<UcenterBean>? = null, val userinfo: List<UserInfoBean>? = null)
