package com.jalnoren.plugin.parentcenter.event

/**
 * 登录状态变化事件（EventBus）
 */
class LoginEvent(val isLogin: Boolean)
