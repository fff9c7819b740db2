/*
 * Process-wide holder for the current campaign list. It is created eagerly with an empty list, and
 * setCampaigns replaces the whole list.
 */
package com.jalnoren.plugin.magicview.campaign.b;

import com.jalnoren.bean.CampaignBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前的活动列表
 */
public class CampaignStore {

    private static CampaignStore INSTANCE = new CampaignStore();

    private List<CampaignBean> campaigns = new ArrayList<CampaignBean>();

    public static CampaignStore getInstance() {
        return INSTANCE;
    }

    public void setCampaigns(List<CampaignBean> campaigns) {
        // Stores the given reference as is, so passing null replaces the initial empty list with
        // null.
        this.campaigns = campaigns;
    }
}
