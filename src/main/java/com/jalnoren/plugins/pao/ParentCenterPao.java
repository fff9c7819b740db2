package com.jalnoren.plugins.pao;

import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.parentcenter.bean.UserInfoBean;
import com.jalnoren.plugin.parentcenter.common.LoginInfoHelper;
import com.jalnoren.plugin.parentcenter.common.UmengAnalysisHelper;

/**
 * 家长中心插件桥接，插件未加载时不做处理
 */
public class ParentCenterPao {

    private static final String NAME = "ParentCenter";

    public static void showParentCenter() {
        if (!PluginManager.get().checkPluginIsExist(NAME)) {
            return;
        }
    }

    /**
     * 友盟统计用的登录状态及宝宝年龄
     */
    public static String getAge4Umeng() {
        return UmengAnalysisHelper.INSTANCE.getAgeStr();
    }

    /**
     * 是否已登录
     */
    public static boolean isLogin() {
        return LoginInfoHelper.INSTANCE.isLogin();
    }

    /**
     * 登录用户是否已付费（is_pay 为 "1"）
     */
    public static boolean isPaid() {
        UserInfoBean userInfo = LoginInfoHelper.INSTANCE.getUserInfoBean();
        return userInfo != null && "1".equals(userInfo.is_pay());
    }

    /**
     * 显示修改宝宝信息弹窗，显示时返回"1"；弹窗未加入，不显示
     */
    public static String showUpdateBabyInfoDialog() {
        return "0";
    }
}
