package com.jalnoren.utils;

import com.jalnoren.plugin.parentcenter.common.UmengAnalysisHelper;

/**
 * 用户信息工具
 */
public class UserUtil {

    /**
     * 自家推广用的宝宝年龄（家长中心登录的宝宝），没有时为空串
     */
    public static String getAge4SelfAd() {
        int age = UmengAnalysisHelper.INSTANCE.getBabyAge();
        return age < 0 ? "" : String.valueOf(age);
    }
}
