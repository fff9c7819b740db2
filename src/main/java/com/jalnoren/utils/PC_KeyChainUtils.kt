/*
 * Reads and writes single keys of the parent-center key chain store; each call builds a fresh
 * KeyChainCache, so this object holds no state.
 */
package com.jalnoren.utils

import com.jalnoren.plugin.parentcenter.storage.KeyChainCache

/**
 * 家长中心 KeyChain：通用 key chain 缓存文件（cf.b）中的键值，每次读写都取文件中的最新内容
 */
object PC_KeyChainUtils {

    fun getValues(key: String, def: String = ""): String {
        return KeyChainCache(KeyChainCache.cfFileName).getKeyChain(key, def)
    }

    fun setKeyData(key: String, value: String) {
        KeyChainCache(KeyChainCache.cfFileName).setKeyChain(key, value)
    }
}
