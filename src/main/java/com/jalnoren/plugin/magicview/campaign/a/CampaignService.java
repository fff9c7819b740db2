/*
 * Retrofit interface for the campaign list. The full request URL is passed on each call through
 * @Url.
 */
package com.jalnoren.plugin.magicview.campaign.a;

import com.jalnoren.plugin.magicview.campaign.bean.CampaignResponseBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 活动请求接口
 */
public interface CampaignService {

    @GET
    public Call<CampaignResponseBean> fetchCampaigns(@Url String url);

}
