/*
 * Reads and writes strings in a private SharedPreferences file named by store. A missing key reads
 * as an empty string, and writes are applied asynchronously.
 */
package com.jalnoren.plugin.parentcenter.util

import android.content.Context
import com.jalnoren.app.App

/**
 * 本地数据存储：store 为 SharedPreferences 文件名
 */
object LocalDataStore {

    fun getString(store: String, key: String): String {
        return App.get().getSharedPreferences(store, Context.MODE_PRIVATE).getString(key, "") ?: ""
    }

    fun putString(store: String, key: String, value: String) {
        App.get().getSharedPreferences(store, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }
}
