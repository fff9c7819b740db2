package com.jalnoren.plugin.uninstallfeedback.network;

import com.jalnoren.plugin.uninstallfeedback.dl.bean.FeedbackRespBean;
import com.jalnoren.plugin.uninstallfeedback.dl.bean.QuestionBean;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 描述：卸载问卷接口
 */
public interface FeedbackApi {

    /**
     * 获取问卷问题
     */
    @GET("Feedback/getQuestions")
    Observable<FeedbackRespBean<List<QuestionBean>>> getQuestions();

    /**
     * 提交问卷
     *
     * @param packageName 卸载的应用
     * @param answer      选中的问题id，逗号分隔
     */
    @FormUrlEncoded
    @POST("Feedback/submit")
    Observable<FeedbackRespBean<Object>> submitFeedback(@Field("package_name") String packageName,
                                                        @Field("answer") String answer);
}
