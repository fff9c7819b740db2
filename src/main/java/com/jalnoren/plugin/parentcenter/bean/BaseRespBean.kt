package com.jalnoren.plugin.parentcenter.bean

/**
 * 家长中心接口返回数据包装，status 为 "1" 时成功，info 为服务器的提示
 */
class BaseRespBean<T>(val status: String? = null, val data: T? = null, val info: String? = null)
