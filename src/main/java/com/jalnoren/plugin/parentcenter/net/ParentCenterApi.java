package com.jalnoren.plugin.parentcenter.net;

import com.jalnoren.plugin.parentcenter.bean.BaseRespBean;
import com.jalnoren.plugin.parentcenter.bean.LoginInfoBean;

import java.util.List;

import rx.Observable;

/**
 * 家长中心接口
 */
public class ParentCenterApi {

    private static ParentCenterApi instance;

    private final ParentCenterApi2 api;

    private ParentCenterApi() {
        api = RetrofitClient.getRetrofit().create(ParentCenterApi2.class);
    }

    public static synchronized ParentCenterApi getInstance() {
        if (instance == null) {
            instance = new ParentCenterApi();
        }
        return instance;
    }

    /**
     * 登出
     */
    public Observable<BaseRespBean> logout(String phone, String deviceId) {
        return api.logout(phone, deviceId);
    }

    /**
     * 校验当前登录用户
     */
    public Observable<BaseRespBean<List<LoginInfoBean>>> checkUser(String phone, String deviceId) {
        return api.checkUser(phone, deviceId);
    }

    /**
     * 同步用户信息，userInfo 为用户信息的 JSON 数组
     */
    public Observable<BaseRespBean<List<LoginInfoBean>>> syncUserInfo(String userInfo) {
        return api.updateUser(userInfo);
    }
}
