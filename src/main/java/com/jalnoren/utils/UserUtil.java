package com.jalnoren.utils;

import com.jalnoren.plugin.parentcenter.common.UmengAnalysisHelper;
import java.util.Calendar;

/**
 * 用户信息工具
 */
public class UserUtil {

    /**
     * 自家推广用的宝宝年龄（家长中心登录的宝宝），没有时为空串
     */
    public static String getAge4SelfAd() {
        int age = UmengAnalysisHelper.INSTANCE.getBabyAge();
        // A negative age means no baby is known. It becomes the empty string.
        return age < 0 ? "" : String.valueOf(age);
    }


    /**
     * 按生日（毫秒）算周岁
     */
    public static int calculateAge(long birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Counts only full years. Born on day 150 and checked on day 60 six years later gives 6 -
        // 1 = 5.
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        // A birthday in the future would give a negative age, so the result is clamped to 0.
        return Math.max(age, 0);
    }
}
