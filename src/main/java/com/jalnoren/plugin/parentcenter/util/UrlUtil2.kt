package com.jalnoren.plugin.parentcenter.util

/**
 * 描述：基础网址获取类（服务器地址由 jalnoren.server 设置给出）
 */
object UrlUtil2 {

    /**
     * 基础网址
     */
    val baseUrl2: String
        get() = System.getProperty("jalnoren.server", "http://127.0.0.1/")
}
