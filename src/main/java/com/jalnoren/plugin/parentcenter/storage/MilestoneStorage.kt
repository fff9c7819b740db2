/*
 * Reads and writes milestone entries as one JSON map under the milestone key in the cr key chain
 * file. Nothing is cached, so each read parses the stored JSON again.
 */
package com.jalnoren.plugin.parentcenter.storage

import com.google.gson.reflect.TypeToken
import com.jalnoren.plugin.parentcenter.bean.MilestoneBean
import com.jalnoren.plugin.parentcenter.util.JsonHelper

/**
 * 里程碑数据（cr.b）
 */
object MilestoneStorage {

    val milestones: MutableMap<String, MilestoneBean>?
        get() {
            val json = KeyChainCache(KeyChainCache.crFileName).getKeyChain(KeyChainCache.milestoneKey, "")
            if (json.isEmpty()) {
                return null
            }
            // LinkedHashMap keeps the stored order of the milestones. An empty key gives null
            // rather than an empty map.
            return JsonHelper.fromJson<LinkedHashMap<String, MilestoneBean>>(json, object : TypeToken<LinkedHashMap<String, MilestoneBean>>() {}.type)
        }

    fun saveMilestones(milestones: MutableMap<String, MilestoneBean>) {
        KeyChainCache(KeyChainCache.crFileName).setKeyChain(KeyChainCache.milestoneKey, JsonHelper.toJson(milestones))
    }
}
