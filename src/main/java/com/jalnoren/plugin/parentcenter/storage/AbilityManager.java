/*
 * Keeps an append-only log of typed, timestamped messages under the learning-log key of the log
 * key chain file. reportAbility reads the whole list through getRecords, appends one Record and
 * writes the full list back as JSON, so each report rewrites the stored log.
 */
package com.jalnoren.plugin.parentcenter.storage;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.jalnoren.plugin.parentcenter.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 能力值记录：打开、关闭课程应用及能力升级、完成单元等消息，按时间保存在学习数据中（log.b）
 */
public class AbilityManager {

    //能力升级、里程碑消息
    public static final int TYPE_ABILITY = 0;
    //打开应用
    public static final int TYPE_OPEN = 1;
    //关闭应用
    public static final int TYPE_CLOSE = 2;

    /**
     * The three getters return fixed constants: TYPE_ABILITY (0), TYPE_OPEN (1) and TYPE_CLOSE
     * (2).
     */
    public static int getAbilityId() {
        return TYPE_ABILITY;
    }

    public static int getCurrentAbilityType() {
        return TYPE_OPEN;
    }

    public static int getNextAbilityType() {
        return TYPE_CLOSE;
    }

    public static void reportAbility(int type, String message) {
        List<Record> records = getRecords();
        // Integer division by 1000 stores whole seconds, e.g. 5999 ms becomes 5.
        records.add(new Record(type, message, System.currentTimeMillis() / 1000));
        new KeyChainCache(KeyChainCache.logFileName).setKeyChain(KeyChainCache.learningLogKey, JsonHelper.INSTANCE.toJson(records));
    }

    /**
     * 所有记录，先后顺序
     */
    public static List<Record> getRecords() {
        String json = new KeyChainCache(KeyChainCache.logFileName).getKeyChain(KeyChainCache.learningLogKey, "");
        List<Record> records = null;
        if (!TextUtils.isEmpty(json)) {
            records = JsonHelper.INSTANCE.fromJson(json, new TypeToken<List<Record>>() {
            }.getType());
        }
        // Never returns null. An empty key, or JSON that parses to null, yields a new empty list
        // that callers can append to directly.
        return records == null ? new ArrayList<Record>() : records;
    }

    /**
     * 一条记录，time 为秒
     */
    public static class Record {
        public int type;
        public String message;
        public long time;

        public Record(int type, String message, long time) {
            this.type = type;
            this.message = message;
            this.time = time;
        }
    }
}
