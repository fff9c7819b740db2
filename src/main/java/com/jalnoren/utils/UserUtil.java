package com.jalnoren.utils;

import com.jalnoren.app.App;

/**
 * 用户信息工具
 */
public class UserUtil {

    /**
     * 自家广告使用的年龄：应用的适龄（meta-data APP_AGE）
     */
    public static String getAge4SelfAd() {
        return String.valueOf(App.get().METADATA.getInt("APP_AGE"));
    }
}
