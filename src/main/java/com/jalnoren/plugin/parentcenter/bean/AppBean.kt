package com.jalnoren.plugin.parentcenter.bean

/**
 * 课程中的应用
 */
class AppBean(var app_key: String = "")
