package com.jalnoren.plugin.parentcenter.util

/**
 * 家长中心接口基础网址：取自设置 jalnoren.server，未设置时为 UrlUtil.baseUrl
 */
object UrlUtil2 {
    val baseUrl2: String
        get() = System.getProperty("jalnoren.server") ?: UrlUtil.baseUrl
}
