/*
 * Lazily created singleton that caches a per-app map of accumulated game time. The map is loaded
 * once from the gtt key chain file and reused until reset() drops it. addGameTime finds or creates
 * the app's entry, adds the time and writes the whole map back as JSON.
 */
package com.jalnoren.plugin.parentcenter.storage

import com.google.gson.reflect.TypeToken
import com.jalnoren.plugin.parentcenter.bean.AppGameTime
import com.jalnoren.plugin.parentcenter.util.JsonHelper

/**
 * 各应用累计学习时长（gtt.b），按 app_key 保存
 */
class AppGameTimeManager private constructor() {

    private var gameTimes: MutableMap<String, AppGameTime>? = null

    /**
     * 丢弃内存中的数据，下次读取时重新加载
     */
    fun reset() {
        gameTimes = null
    }

    fun getAppGameTime(appKey: String): AppGameTime? {
        return load()[appKey]
    }

    /**
     * 累加应用的学习时长
     */
    fun addGameTime(appKey: String, time: Long) {
        val times = load()
        // getOrPut changes the cached map itself, so a new entry is visible to later
        // getAppGameTime calls without reloading.
        val appGameTime = times.getOrPut(appKey) { AppGameTime() }
        appGameTime.gameTime += time
        KeyChainCache(KeyChainCache.gttFileName).setKeyChain(KeyChainCache.totalGameTimesKey, JsonHelper.toJson(times))
    }

    private fun load(): MutableMap<String, AppGameTime> {
        gameTimes?.let { return it }
        val json = KeyChainCache(KeyChainCache.gttFileName).getKeyChain(KeyChainCache.totalGameTimesKey, "")
        // Both an empty key and JSON that parses to null start an empty map, which is cached like
        // a loaded one.
        val times: MutableMap<String, AppGameTime> = if (json.isEmpty()) HashMap()
        else JsonHelper.fromJson<HashMap<String, AppGameTime>>(json, object : TypeToken<HashMap<String, AppGameTime>>() {}.type) ?: HashMap()
        gameTimes = times
        return times
    }

    companion object {
        val instance: AppGameTimeManager by lazy { AppGameTimeManager() }
    }
}
