/*
 * Wraps one lazily created Gson instance to turn objects into JSON text and to parse JSON strings
 * or org.json objects back into typed values. The JSONObject overload converts to a string and
 * delegates to the String parser; malformed JSON is printed and returned as null instead of
 * thrown.
 */
package com.jalnoren.plugin.parentcenter.util

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import org.json.JSONObject
import java.lang.reflect.Type

object JsonHelper {
    private val gson by lazy {
        Gson()
    }

    fun <T : Any> toJson(src: T): String {
        return gson.toJson(src)
    }

    fun toJson(src: Any, typeOfSrc: Type): String {
        return gson.toJson(src, typeOfSrc)
    }

    /**
     * A null JSONObject yields null without calling Gson.
     */
    fun <T> fromJson(json: JSONObject?, classOfT: Class<T>): T? {
        var bean: T? = null
        if (json != null) {
            bean = fromJson(json.toString(), classOfT)
        }
        return bean
    }

    /**
     * Only JsonSyntaxException is caught, so other Gson exceptions still reach the caller.
     */
    fun <T> fromJson(json: String, classOfT: Class<T>): T? {
        try {
            return gson.fromJson(json, classOfT)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
        return null
    }

    fun <T> fromJson(json: String, typeOfT: Type): T? {
        try {
            return gson.fromJson(json, typeOfT)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
        return null
    }

}
