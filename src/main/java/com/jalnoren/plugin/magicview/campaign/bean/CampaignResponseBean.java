/*
 * Campaign list response holding a string status and the campaign list, both read-only.
 */
package com.jalnoren.plugin.magicview.campaign.bean;

import com.jalnoren.bean.CampaignBean;

import java.util.List;

/**
 * 活动列表返回
 */
public class CampaignResponseBean {

    private String status;

    private List<CampaignBean> data;

    public String getStatus() {
        return status;
    }

    public List<CampaignBean> getData() {
        return data;
    }
}
