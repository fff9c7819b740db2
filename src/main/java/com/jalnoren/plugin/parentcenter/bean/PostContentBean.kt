package com.jalnoren.plugin.parentcenter.bean

/**
 * 接口返回数据（ParentCenterService）
 */
class PostContentBean
