/*
 * Callback contract with one no-argument method that triggers recommended login.
 */
package com.jalnoren.plugin.parentcenter.interfaces

/**
 * Describe：推荐登录回调接口
 */
interface RecommendLoginInterface {
    fun toRecommendLogin()
}
