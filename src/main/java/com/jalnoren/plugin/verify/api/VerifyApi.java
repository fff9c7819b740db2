/*
 * Retrofit interface that POSTs to a full URL given by the caller and parses the reply as
 * RequestTitleBean.
 */
package com.jalnoren.plugin.verify.api;

import com.jalnoren.plugin.verify.bean.RequestTitleBean;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 请求验证标题
 */
public interface VerifyApi {

    @POST
    Call<RequestTitleBean> requestTitle(@Url String url);

}
