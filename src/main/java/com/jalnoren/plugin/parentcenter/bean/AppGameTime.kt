package com.jalnoren.plugin.parentcenter.bean

/**
 * 应用累计学习时长（秒）
 */
class AppGameTime(var gameTime: Long = 0)
