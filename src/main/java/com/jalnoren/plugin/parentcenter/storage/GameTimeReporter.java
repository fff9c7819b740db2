/*
 * Adds up usage time per app name under the use-log key of the log key chain file. reportGameTime
 * reads the map, adds the new seconds to that name's total and writes the full map back.
 */
package com.jalnoren.plugin.parentcenter.storage;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.jalnoren.plugin.parentcenter.util.JsonHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 非课程应用的使用情况：按应用名累计使用时长（秒），保存在使用情况记录中（log.b）
 */
public class GameTimeReporter {

    public static void reportGameTime(String appName, long totalTime) {
        Map<String, Long> useLog = getUseLog();
        Long time = useLog.get(appName);
        // A name seen for the first time starts at 0, e.g. reports of 30 then 45 store 75.
        useLog.put(appName, (time == null ? 0 : time) + totalTime);
        new KeyChainCache(KeyChainCache.logFileName).setKeyChain(KeyChainCache.useLogKey, JsonHelper.INSTANCE.toJson(useLog));
    }

    public static Map<String, Long> getUseLog() {
        String json = new KeyChainCache(KeyChainCache.logFileName).getKeyChain(KeyChainCache.useLogKey, "");
        Map<String, Long> useLog = null;
        if (!TextUtils.isEmpty(json)) {
            useLog = JsonHelper.INSTANCE.fromJson(json, new TypeToken<HashMap<String, Long>>() {
            }.getType());
        }
        return useLog == null ? new HashMap<String, Long>() : useLog;
    }
}
