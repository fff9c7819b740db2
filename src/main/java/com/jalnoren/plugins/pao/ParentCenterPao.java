package com.jalnoren.plugins.pao;

import com.jalnoren.plugin.parentcenter.bean.UserInfoBean;
import com.jalnoren.plugin.parentcenter.common.LoginInfoHelper;

/**
 * 家长中心插件对外接口
 */
public class ParentCenterPao {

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
}
