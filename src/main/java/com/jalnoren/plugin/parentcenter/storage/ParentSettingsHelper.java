/*
 * Saves parent settings as strings through PC_KeyChainUtils. The appointment, rest-reminder and
 * sitting-tip setters turn their object into JSON under a fixed key, and setStringValue writes any
 * key directly. getQuantitativeTables reads the quantitative-table key the same way and parses it
 * back into a list.
 */
package com.jalnoren.plugin.parentcenter.storage;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.jalnoren.plugin.parentcenter.bean.QuantitativeTableBean;
import com.jalnoren.plugin.parentcenter.util.JsonHelper;
import com.jalnoren.utils.PC_KeyChainUtils;

import java.util.List;

/**
 * 家长设置，保存在通用 key chain（cf.b）
 */
public class ParentSettingsHelper {

    //预约时间
    static final String appointTimeKey = "DATA_APPOINT_TIME";
    //休息提醒
    static final String restReminderKey = "DATA_REST_REMINDER";
    //坐姿提醒
    static final String sittingTipKey = "DATA_SITTING_TIP";

    public static void setAppointTime(Object appointTime) {
        setObject(appointTimeKey, appointTime);
    }

    public static void setRestReminder(Object restReminder) {
        setObject(restReminderKey, restReminder);
    }

    public static void setSittingTip(Object sittingTip) {
        setObject(sittingTipKey, sittingTip);
    }

    public static void setStringValue(String key, String value) {
        PC_KeyChainUtils.INSTANCE.setKeyData(key, value);
    }

    /**
     * 以 JSON 保存，null 时清空
     */
    private static void setObject(String key, Object value) {
        // null is written as an empty string, which clears the setting instead of storing the JSON
        // text null.
        setStringValue(key, value == null ? "" : JsonHelper.INSTANCE.toJson(value));
    }

    /**
     * 量化表（各学科已学习次数）
     */
    public static List<QuantitativeTableBean> getQuantitativeTables() {
        String json = PC_KeyChainUtils.INSTANCE.getValues(KeyChainCache.quantitativeTableKey, "");
        // Returns null, not an empty list, when nothing is stored.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonHelper.INSTANCE.fromJson(json, new TypeToken<List<QuantitativeTableBean>>() {
        }.getType());
    }
}
