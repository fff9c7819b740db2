package com.jalnoren.plugin.rest.api;

import com.jalnoren.bean.BaseRespBean;
import com.jalnoren.plugin.rest.bean.RestBean;
import com.jalnoren.plugin.rest.bean.TipsBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * rest组件接口
 */
public interface RestApi {

    /**
     * 获取休息数据列表
     */
    @GET
    Call<BaseRespBean<List<RestBean>>> getRestList(@Url String url);

    /**
     * 获取提示语列表
     */
    @GET
    Call<BaseRespBean<List<TipsBean>>> getTips(@Url String url);

}
