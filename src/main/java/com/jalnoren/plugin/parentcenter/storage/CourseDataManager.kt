/*
 * Lazily created singleton that stores course lists per age group as one JSON map in the cr key
 * chain file. Nothing is cached: each get or set reads and parses the whole map again.
 * setCourseList replaces the list for its age and rewrites the full map.
 */
package com.jalnoren.plugin.parentcenter.storage

import com.google.gson.reflect.TypeToken
import com.jalnoren.plugin.parentcenter.bean.CourseBean
import com.jalnoren.plugin.parentcenter.util.JsonHelper

/**
 * 各年龄段的课程列表（课程map，cr.b），key 为年龄段
 */
class CourseDataManager private constructor() {

    fun getCourseList(age: String): List<CourseBean>? {
        // Returns null when the age has no stored list.
        return getCourseMap()[age]
    }

    fun setCourseList(age: String, list: List<CourseBean>) {
        val map = getCourseMap()
        map[age] = list
        KeyChainCache(KeyChainCache.crFileName).setKeyChain(KeyChainCache.courseMapKey, JsonHelper.toJson(map))
    }

    private fun getCourseMap(): MutableMap<String, List<CourseBean>> {
        val json = KeyChainCache(KeyChainCache.crFileName).getKeyChain(KeyChainCache.courseMapKey, "")
        if (json.isEmpty()) {
            return HashMap()
        }
        return JsonHelper.fromJson<HashMap<String, List<CourseBean>>>(json, object : TypeToken<HashMap<String, List<CourseBean>>>() {}.type) ?: HashMap()
    }

    companion object {
        val instance: CourseDataManager by lazy { CourseDataManager() }
    }
}
