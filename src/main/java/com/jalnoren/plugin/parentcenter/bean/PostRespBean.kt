package com.jalnoren.plugin.parentcenter.bean

/**
 * 接口返回数据包装（ParentCenterService）
 */
class PostRespBean<T>
