/*
 * Lazily builds one shared CampaignService through ApiManager and chooses the campaign endpoint by
 * the app's debug flag.
 */
package com.jalnoren.plugin.magicview.campaign.a;

import com.jalnoren.app.App;
import com.jalnoren.utils.downloadutils.ApiManager;

/**
 * 活动请求类
 */
public class CampaignApiHolder {

    private static CampaignService api;

    public static CampaignService getApi() {
        if(api == null) {
            synchronized (CampaignApiHolder.class) {
                // The recheck inside the lock makes a thread that waited on it reuse the service
                // another thread just created.
                if(api == null) {
                    api = ApiManager.get().create(CampaignService.class);
                }
            }
        }
        return api;
    }

    public static String getCampaignUrl() {
        // Debug builds call the beta host, and all other builds call the production host.
        if (App.get().debug) {
            return "http://beta-api.example/api.php/v4/get_activity";
        } else {
            return "http://app-api.example/api.php/v4/get_activity";
        }
    }
}
