package com.jalnoren.plugin.parentcenter.bean

/**
 * 用户账户
 */
class UcenterBean
