/*
 * Declares the HTTP endpoints for Retrofit: each method's annotations give the verb, the path
 * relative to the base URL, and how arguments are encoded, and Gson turns each response body into
 * the declared bean type. Methods returning Call are started by the caller with enqueue or
 * execute, where a BaseCallback subclass can take the result; methods returning Observable go
 * through the RxJava call adapter and send their request when subscribed. @Field values become
 * form fields, @FieldMap merges extra pairs into the same form, and @Url replaces the annotated
 * path with the address passed in.
 */
package com.jalnoren.plugin.parentcenter.net;

import com.jalnoren.bean.AppInfoBean;
import com.jalnoren.bean.BaseNetBean;
import com.jalnoren.bean.ThirdPartyADBean;
import com.jalnoren.plugin.parentcenter.bean.ActivityBannerBean;
import com.jalnoren.plugin.parentcenter.bean.ActivityBoonBean;
import com.jalnoren.plugin.parentcenter.bean.AdBean;
import com.jalnoren.plugin.parentcenter.bean.AdTitleBean;
import com.jalnoren.plugin.parentcenter.bean.ApkDlUrlBean;
import com.jalnoren.plugin.parentcenter.bean.AppCourseInfoBean;
import com.jalnoren.plugin.parentcenter.bean.BaseRespBean;
import com.jalnoren.plugin.parentcenter.bean.BaseResponseBean;
import com.jalnoren.plugin.parentcenter.bean.CardWelfareBean;
import com.jalnoren.plugin.parentcenter.bean.ContactBean;
import com.jalnoren.plugin.parentcenter.bean.CourseBean;
import com.jalnoren.plugin.parentcenter.bean.CourseRoomBean;
import com.jalnoren.plugin.parentcenter.bean.LearningReportBean;
import com.jalnoren.plugin.parentcenter.bean.LoginInfoBean;
import com.jalnoren.plugin.parentcenter.bean.MiniProgramBannerBean;
import com.jalnoren.plugin.parentcenter.bean.PostContentBean;
import com.jalnoren.plugin.parentcenter.bean.PostRespBean;
import com.jalnoren.plugin.parentcenter.bean.QuestionBean;
import com.jalnoren.plugin.parentcenter.bean.ReplyBean;
import com.jalnoren.plugin.parentcenter.bean.RestBean;
import com.jalnoren.plugin.parentcenter.bean.SignBean;
import com.jalnoren.plugin.parentcenter.bean.TokenKey;
import com.jalnoren.plugin.parentcenter.bean.UseLogDataBean;
import com.jalnoren.plugin.parentcenter.bean.UserInfoBean;
import com.jalnoren.plugin.parentcenter.bean.VersionBean;
import com.jalnoren.plugin.parentcenter.bean.VideoZipBean;
import com.jalnoren.plugin.parentcenter.bean.WxToken;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

/**
 * To be usable an instance must be made with Retrofit.create on a Retrofit that has the Gson
 * converter and the RxJava call adapter, such as the one RetrofitClient.getRetrofit returns,
 * because every method here returns either Call or Observable and Retrofit rejects return types no
 * registered adapter handles. Relative paths, including those ending in /flag/1, are resolved
 * against that instance's base URL, which Retrofit requires to end with a slash; annotated paths
 * that are full addresses ignore the base URL entirely.
 */
public interface ParentCenterService {

    /**
     * 用户登录认证
     */
    @POST("User/login_auth")
    @FormUrlEncoded
    Call<BaseRespBean<TokenKey>> loginAuth(@Field("data") String data, @Field("dsn") String params);

    /**
     * 获取用户信息
     */
    @POST("User/userinfo")
    @FormUrlEncoded
    Call<BaseRespBean<UserInfoBean>> getUserInfo(@Field("data") String params);


    /**
     * 功能：判断用户是否登录
     * 方式：POST传参
     * 参数：传递data;
     **/
    @POST("User/islogin")
    @FormUrlEncoded
    Call<BaseRespBean> isLogin(@Field("data") String params);

    /**
     * 功能：点赞
     * 方式：POST传参
     * 参数：传递dsn ，type，id
     */
    @POST("User/thumpup_guest")
    @FormUrlEncoded
    Call<BaseRespBean> thumbUpGuest(@Field("dsn") String dsn, @Field("type") String type, @Field("id") String id);

    /**
     * 功能：用户被点赞列表
     * 方式：POST传参
     * 参数：传递data;
     */
    @POST("User/my_thumpup")
    @FormUrlEncoded
    Call<BaseRespBean> getMyThumbUps(@Field("data") String params);

    /**
     * 功能：根据年级或者兴趣获取课程内容
     */
    @POST("Course/courseRoom/flag/1")
    @FormUrlEncoded
    Observable<BaseRespBean<List<CourseBean>>> getCourseRoom(@Field("platform") String platform,
                                                             @Field("age") String age);


    /**
     * 功能：异地登录
     */
    @POST("User/offDevice/flag/1")
    @FormUrlEncoded
    Observable<BaseRespBean<List<LoginInfoBean>>> offDevice(@Field("phone") String phone,
                                                            @Field("ident") String ident,@Field("platform") String platform,
                                                            @Field("device_name") String device_name,
                                                            @Field("code") String code);

    /**
     * 功能：版本更新
     */
    @FormUrlEncoded
    @POST
    Observable<BaseRespBean<List<VersionBean>>> getVersion(@Url String url,
                                                           @Field("platform") String platform,
                                                           @Field("app_key") String app_key,
                                                           @Field("lang") String lang);

    /**
     * 功能：登录验证码
     */
    @POST("User/sendCode/flag/1")
    @FormUrlEncoded
    Observable<BaseRespBean> sendCode(@Field("phone") String phone);

    /**
     * 功能：修改用户信息接口
     */
    @POST("User/updateUser/flag/1")
    @FormUrlEncoded
    Observable<BaseRespBean<List<LoginInfoBean>>> updateUser(@Field("userinfo") String userInfo);

    /**
     * 功能：登录接口（密码）
     */
    @POST("User/login/flag/1")
    @FormUrlEncoded
    Observable<BaseRespBean<List<LoginInfoBean>>> loginByPassword(@Field("phone") String phone,
                                                              @Field("ident") String ident,
                                                                  @Field("platform") String platform,
                                                                  @Field("device_name") String device_name,
                                                              @Field("password") String password);


    /**
     * 功能：登录接口(验证码)
     */
    @POST("User/login/flag/1")
    @FormUrlEncoded
    Observable<BaseRespBean<List<LoginInfoBean>>> loginByCode(@Field("phone") String phone,
                                                              @Field("ident") String ident,
                                                              @Field("platform") String platform,
                                                              @Field("device_name") String device_name,
                                                              @Field("code") String code);
    /**
     * 功能：登录接口(注册)
     */
    @POST("User/register/flag/1")
    @FormUrlEncoded
    Observable<BaseRespBean<List<LoginInfoBean>>> register(@Field("phone") String phone,
                                                              @Field("ident") String ident,
                                                           @Field("platform") String platform,
                                                           @Field("device_name") String device_name,
                                                              @Field("password") String password,
                                                              @Field("code") String code);

    /**
     * 功能：登出接口
     */
    @POST("User/logout/flag/1")
    @FormUrlEncoded
    Observable<BaseRespBean> logout(@Field("phone") String phone,
                                               @Field("ident") String ident);
    /**
     * 功能：忘记密码验证校验码
     */
    @POST("User/checkUser/flag/1")
    @FormUrlEncoded
    Observable<BaseRespBean<List<LoginInfoBean>>> checkUser(@Field("phone") String phone,
                                                             @Field("ident") String ident);
    /**
     * 功能：重置登录密码
     */
    @POST("User/resetPassword/flag/1")
    @FormUrlEncoded
    Observable<BaseRespBean<List<LoginInfoBean>>> resetPassword(@Field("phone") String phone,
                                                            @Field("code") String code,
                                                            @Field("new_password") String new_password);

    /**
     * 功能：登录重置密码
     */
    @POST("User/updatePassword/flag/1")
    @FormUrlEncoded
    Observable<BaseRespBean<List<LoginInfoBean>>> updatePassword(@Field("phone") String phone,
                                                                @Field("password") String password,
                                                                @Field("new_password") String new_password);
    /**
     * 功能：在线设备
     */
    @POST("User/getOnlineDevice/flag/1")
    @FormUrlEncoded
    Observable<BaseRespBean<List<LoginInfoBean>>> getOnlineDevices(@Field("phone") String phone);

    /**
     * 功能：合并支付
     */
    @POST("Orders/mergePayment/flag/1")
    @FormUrlEncoded
    Observable<BaseRespBean<List<LoginInfoBean>>> mergePayment(@Field("phone") String phone,
                                                                @Field("ident") String ident,
                                                               @Field("dsn") String dsn);
    /**
     * 功能：检测手机号是否已经存在
     */
    @POST("User/exist_phone")
    @FormUrlEncoded
    Call<BaseRespBean> checkPhoneExist(@Field("phone") String phone);

    /**
     * 功能：appkey对应apps详情
     * 方式：POST传参
     * 参数：app_key
     */
    @POST("User/get_apps_info")
    @FormUrlEncoded
    Call<BaseRespBean<List<AppInfoBean>>> getAppsInfo(@Field("app_key") String appKey);

    /**
     * 功能：服务器点数同步接口
     * 方式：POST传参
     * 参数：data;night_state,day_time,night_time,use_length
     */
    @POST("Rest/set_info")
    @FormUrlEncoded
    Call<BaseRespBean<RestBean>> setRestInfo(
            @Field("data") String data,
            @Field("night_state") String night_state,
            @Field("day_time") String day_time,
            @Field("night_time") String night_time,
            @Field("use_length") String use_length
    );

    /**
     * 功能：服务器点数获取接口
     * 方式：POST传参
     * 参数：data
     */
    @POST("Rest/get_info")
    @FormUrlEncoded
    Call<BaseRespBean<RestBean>> getRestInfo(
            @Field("data") String data
    );

    /**
     * 功能：帖子详情中的回复列表
     * 方式：POST传参
     * 参数：postid，pno
     */
    @POST("User/post_detail_replylist")
    @FormUrlEncoded
    Call<PostRespBean<List<ReplyBean>>> getPostReplyList(
            @Field("postid") String postid,
            @Field("pno") String pno,
            @FieldMap Map<String, String> params
    );

    /**
     * 功能：帖子详情
     * 方式：POST传参
     * 参数：postid
     */
    @POST("User/post_detail")
    @FormUrlEncoded
    Call<BaseRespBean<PostContentBean>> getPostDetail(@Field("postid") String postid, @FieldMap Map<String, String> params);

    /**
     * 功能：获取签名
     * 方式：POST
     */
    @POST
    Call<BaseRespBean<SignBean>> getSign(@Url String url);

    /**
     * 功能：获取广告数量的接口
     * 方式：POST传参
     * 参数：string
     */
    @POST("Activity/get_ad_count")
    @FormUrlEncoded
    Call<BaseRespBean> getAdCount(@Field("string") String string);

    /**
     * 功能：获取第三方广告
     */
    @GET
    Call<ThirdPartyADBean> getThirdPartyAd(@Url String url);

    /**
     * 获取课程列表
     */
    @POST("Course/appCourseInfo")
    @FormUrlEncoded
    Observable<BaseRespBean<List<AppCourseInfoBean>>> getAppCourseInfo(
            @Field("app_key") String app_key);

    /**
     * 获取下级课程名
     */
    @POST("Course/subCounrseInfo")
    @FormUrlEncoded
    Observable<BaseRespBean> getSubCourseInfo(@Field("data") String data);

    /**
     * 获取活动banner数据
     */
    @POST("Activity/getActivityBanner/flag/1")
    @FormUrlEncoded
    Observable<BaseRespBean<List<CardWelfareBean>>> getActivityBanner(@Field("platform") String platform);



    /**
     * 功能：获取apk下载地址
     */
    @FormUrlEncoded
    @POST
    Call<BaseNetBean<ApkDlUrlBean>> getApkDownloadUrl(@Url String url, @Field("lang") String lang,
                                                      @Field("app_key") String app_key,
                                                      @Field("platform") String platform);

    /**
     * 功能：获取广告信息
     * 方式：POST传参
     * 参数：pos_name，app_key
     */
    @POST("Activity/get_ad")
    @FormUrlEncoded
    Call<BaseRespBean<List<AdBean>>> getAds(@Field("pos_name") String posName, @Field("app_key") String appKey);

    /**
     * 成长记录
     */
    @POST("Course/report")
    @FormUrlEncoded
    Observable<BaseRespBean<List<UseLogDataBean>>> getCourseReport(@Field("phone") String phone);

    /**
     * 课程表
     */
    @POST("Course/courseInfo")
    @FormUrlEncoded
    Observable<BaseRespBean<List<LearningReportBean>>> getCourseInfo(@Field("tel") String phone);

    /**
     * 微信小程序banner
     */
    @GET("ParentsCenter/weixinGuide")
    Observable<BaseRespBean<List<MiniProgramBannerBean>>> getWeixinGuide();


    /**
     * 微信订阅消息
     */
    @POST("https://api.weixin.qq.com/cgi-bin/message/template/subscribe")
    @FormUrlEncoded
    Observable<WxToken> subscribeWxMessage(@Field("access_token") String access_token,
                                           @Field("touser") String touser,
                                           @Field("template_id") String template_id,
                                           @Field("scene") String scene,
                                           @Field("title") String title,
                                           @Field("data") String data);

    /**
     * 家长中心活动banner
     */
    @GET("ParentsCenter/getActivityBanner")
    Observable<BaseRespBean<List<ActivityBannerBean>>> getActivityBannerList();

    /**
     * 客户端反馈
     */
    @POST("Feedback/add")
    @FormUrlEncoded
    Observable<BaseRespBean> addFeedback(@Field("equip_id") String equip_id,
                                         @Field("tel") String tel,
                                         @Field("equip_name") String equip_name,
                                         @Field("contact") String contact,
                                         @Field("wrong_type") String wrong_type,
                                         @Field("suggest_discrib") String suggest_discrib,
                                         @Field("app_name") String app_name,
                                         @Field("version") String version,
                                         @Field("system_version") String system_version,
                                         @Field("date") String date);

    /**
     * 联系方式
     */
    @GET("ParentsCenter/getContact")
    Observable<BaseRespBean<List<ContactBean>>> getContacts();

    /**
     * 获取常见问题
     */
    @GET("ParentsCenter/getQuestion")
    Observable<BaseRespBean<List<QuestionBean>>> getQuestions();

    /**
     * 压缩包地址
     */
    @GET("Feedback/get_zip_address")
    Observable<BaseRespBean<List<VideoZipBean>>> getZipAddress();

    /**
     * 微信认证
     */
    @POST("https://api.weixin.qq.com/cgi-bin/token")
    @FormUrlEncoded
    Observable<WxToken> getWxToken(@Field("grant_type") String grant_type,
                                   @Field("appid") String appid,
                                   @Field("secret") String secret);

    /**
     * 微信上传信息
     */
    @POST
    Observable<WxToken> sendWxRequest(@Url String url, @Body RequestBody body);

    /**
     * Same GET as getThirdPartyAd but as an Observable, so nothing is sent until a subscriber
     * arrives; the address is taken whole from the argument, and if it is relative Retrofit
     * resolves it against the base URL. The body is parsed straight into ThirdPartyADBean with no
     * BaseRespBean envelope around it, so the response's fields must match that bean at the top
     * level.
     */
    @GET
    Observable<ThirdPartyADBean> getThirdPartyAdRx(@Url String url);

    @GET
    Observable<BaseResponseBean<List<ActivityBoonBean>>> getActivityBoons(@Url String url);

    @POST
    Call<AdTitleBean> postAdTitle(@Url String url);

    /**
     * Annotation order does not matter to Retrofit; this posts platform as the only form field to
     * a path relative to the base URL. Unlike getCourseRoom, which also sends age and returns
     * CourseBean items, this returns a list of CourseRoomBean inside BaseRespBean, and the request
     * starts on subscription.
     */
    @FormUrlEncoded
    @POST("Course/courseRoomList/flag/1")
    Observable<BaseRespBean<List<CourseRoomBean>>> getCourseRoomList(@Field("platform") String platform);

}
