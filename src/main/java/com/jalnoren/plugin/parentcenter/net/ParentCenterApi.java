/*
 * Lazily created singleton that wraps the Retrofit service built from RetrofitClient and offers
 * one method per parent-center endpoint. Most methods return an RxJava Observable that the caller
 * subscribes to and schedules itself; getAppsInfo returns a Retrofit Call instead. Some methods
 * add fixed request values: the course-room calls send the Android platform code, and password
 * login adds the device id and the device model.
 */
package com.jalnoren.plugin.parentcenter.net;

import android.os.Build;

import com.jalnoren.app.App;
import com.jalnoren.bean.AppInfoBean;
import com.jalnoren.plugin.parentcenter.bean.AppCourseInfoBean;
import com.jalnoren.plugin.parentcenter.bean.BaseRespBean;
import com.jalnoren.plugin.parentcenter.bean.CourseBean;
import com.jalnoren.plugin.parentcenter.bean.CourseRoomBean;
import com.jalnoren.plugin.parentcenter.bean.LoginInfoBean;
import com.jalnoren.plugin.parentcenter.bean.UseLogDataBean;
import com.jalnoren.utils.deviceutils.DeviceUtil;

import java.util.List;

import retrofit2.Call;
import rx.Observable;

/**
 * 家长中心接口
 */
public class ParentCenterApi {

    /**
     * Created on the first getInstance call. The synchronized getter stops two threads from
     * building separate instances.
     */
    private static ParentCenterApi instance;

    //平台：安卓
    private static final String PLATFORM = "2";

    private final ParentCenterService api;

    private ParentCenterApi() {
        // The service proxy is built once, so every call shares the same RetrofitClient
        // configuration.
        api = RetrofitClient.getRetrofit().create(ParentCenterService.class);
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

    /**
     * 提交量化表，data 为 UploadCounrseInfoData 的 JSON
     */
    public Observable<BaseRespBean> uploadCourseInfo(String data) {
        return api.getSubCourseInfo(data);
    }

    /**
     * 应用所属课程信息
     */
    public Observable<BaseRespBean<List<AppCourseInfoBean>>> fetchAppCourseInfo(String appKey) {
        return api.getAppCourseInfo(appKey);
    }

    /**
     * 课程房间列表
     */
    public Observable<BaseRespBean<List<CourseRoomBean>>> getCourseRoomList() {
        return api.getCourseRoomList(PLATFORM);
    }

    /**
     * 年龄段的课程
     */
    public Observable<BaseRespBean<List<CourseBean>>> getCourseRoom(String age) {
        return api.getCourseRoom(PLATFORM, age);
    }

    /**
     * 手机号密码登录
     */
    public Observable<BaseRespBean<List<LoginInfoBean>>> loginByPassword(String phone, String password) {
        // The device id and model are read on each call, so every login request describes the
        // current device alongside the platform code.
        return api.loginByPassword(phone, DeviceUtil.getDeviceId(App.get()), PLATFORM, Build.MODEL, password);
    }

    /**
     * 成长记录：各知识领域本周的学习时长和次数
     */
    public Observable<BaseRespBean<List<UseLogDataBean>>> getCourseReport(String phone) {
        return api.getCourseReport(phone);
    }

    /**
     * 应用更新列表的应用信息
     */
    public Call<BaseRespBean<List<AppInfoBean>>> getAppsInfo(String appKey) {
        // Unlike the other methods this returns a Call, which the caller must enqueue or execute
        // and can cancel.
        return api.getAppsInfo(appKey);
    }
}
