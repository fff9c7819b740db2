/*
 * Picks the payment and upgrade base URLs from the app's debug flag on first access, builds
 * request URLs by appending a formatted path to the payment base, and re-reads apiBaseUrl from a
 * system property on every access, falling back to that base.
 */
package com.jalnoren.plugin.parentcenter.util

import com.jalnoren.app.App

/**
 * 描述：基础网址获取类
 */
object UrlUtil {

    /**
     * App基础网址
     */
    val baseUrl by lazy {
        // Computed once, so later changes to the debug flag do not affect it.
        if (App.get().debug) "https://beta.pay.test-host.example/V2/" else "https://pay.prod-host.example/V2/"
    }

    /**
     * App升级基础网址
     */
    val baseUpdateUrl by lazy {
        if (App.get().debug) "https://beta.api.test-host.example/api.php/v4/" else "https://app-zh.prod-host.example/api.php/v4/"
    }

    /**
     * 创建网址
     */
    fun getUrl(format: String, vararg args: Any): String {
        // For example, format "order/%s" with argument 5 gives baseUrl + "order/5".
        return baseUrl + String.format(format, *args)
    }

    /**
     * 家长中心接口基础网址：取自设置 jalnoren.server，未设置时为 UrlUtil.baseUrl
     */
    val apiBaseUrl: String
        get() = System.getProperty("jalnoren.server") ?: UrlUtil.baseUrl
}
