package com.jalnoren.plugin.parentcenter.bean

/**
 * 成长记录：一个知识领域（0-4，同 ReportTextBuilder）本周的学习时长（秒）和游戏次数
 */
class UseLogDataBean(val category: Int = 0, val learning_time: Long = 0, val play_count: Int = 0)
