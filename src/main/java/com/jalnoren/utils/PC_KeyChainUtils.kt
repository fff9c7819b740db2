package com.jalnoren.utils

import com.jalnoren.plugin.parentcenter.storage.KeyChainCache

/**
 * 家长中心 KeyChain：通用 key chain 缓存文件（cf.b）中的键值
 */
object PC_KeyChainUtils {
    private val cache by lazy { KeyChainCache(KeyChainCache.cfFileName) }

    fun getValues(key: String, def: String = ""): String {
        return cache.getKeyChain(key, def)
    }

    fun setKeyData(key: String, value: String) {
        cache.setKeyChain(key, value)
    }
}
