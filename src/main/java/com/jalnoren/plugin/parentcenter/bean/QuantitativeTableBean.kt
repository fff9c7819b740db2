package com.jalnoren.plugin.parentcenter.bean

/**
 * 量化表（每个学科一项）：已学习次数
 */
class QuantitativeTableBean(var count: Int = 0)
