/*
 * Runs startup windows in a fixed order: update check, baby-info dialog, welcome campaign
 * interstitial, then the home page. Each step either shows its window and stops, or falls through
 * to the next step. When a shown window finishes, the string posted on the RxBus
 * EVENT_START_WINDOWS channel resumes the chain at the step after it. The constructor subscribes
 * before starting the chain, and unregisterEvents() releases that bus subscription.
 */
package com.jalnoren.plugin.magicview.c;

import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugin.magicview.campaign.b.CampaignCache;
import com.jalnoren.plugin.magicview.campaign.welcomeInterstitial.WelcomeInterstitialActivity;
import com.jalnoren.plugin.magicview.common.MagicViewConfig;
import com.jalnoren.plugins.pao.JalnorenUpdatePao;
import com.jalnoren.plugins.pao.ParentCenterPao;
import com.jalnoren.utils.RxBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 流程管理类
 */
public class WindowLinksManager {

    private PluginMagicView plugin;

    /**
     * Bus channel name. The three EVENT_FINISH_* values are the payloads posted on it, each naming
     * the window that just closed.
     */
    public static final String EVENT_START_WINDOWS = "StartWindowsLinksManger";
    public static final String EVENT_FINISH_UPDATE = "finish_updata_window";
    public static final String EVENT_FINISH_BABYINFO = "finish_babyinfo_window";
    public static final String EVENT_FINISH_CAMPAIGN = "finish_campaign_window";

    private Observable<String> eventObservable;

    public WindowLinksManager(PluginMagicView plugin) {
        this.plugin = plugin;
        // Subscribing before the first check means the listener already exists when a window
        // opened by the chain posts its finish event.
        subscribeEvents();
        checkUpdate();
    }

    private void subscribeEvents() {
        eventObservable = RxBus.get().register(EVENT_START_WINDOWS, String.class);
        // Handling moves to the main thread because the steps start activities and windows.
        eventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WindowEventListener());
    }

    public void unregisterEvents() {
        if(eventObservable != null) {
            RxBus.get().unregister(EVENT_START_WINDOWS, eventObservable);
        }
    }

    public void checkUpdate() {
        // With an update pending, the chain pauses here and continues only when
        // EVENT_FINISH_UPDATE arrives.
        if (JalnorenUpdatePao.INSTANCE.isUpdate()) {
            JalnorenUpdatePao.INSTANCE.launchJalnorenUpdate();
        } else {
            checkBabyInfo();
        }
    }

    public void checkBabyInfo() {
        // A return of "1" stops here, and the chain waits for EVENT_FINISH_BABYINFO. Any other
        // value, including null, goes straight to the campaign step.
        if (!"1".equals(ParentCenterPao.showUpdateBabyInfoDialog())) {
            checkCampaign();
        }
    }

    public void checkCampaign() {
        // getCampaignByType returns a campaign only when its image file exists, so a welcome
        // campaign whose image is not yet cached sends the user home.
        if(CampaignCache.getInstance().getCampaignByType(CampaignCache.TYPE_WELCOME) == null) {
            plugin.goBackToHomePage();
            return;
        }

        if(!MagicViewConfig.isWelcomeEnabled()) {
            plugin.goBackToHomePage();
            return;
        }

        // Any exception while starting the interstitial from the current activity falls back to
        // the home page, so the chain does not stall at this step.
        try {
            Intent intent = new Intent(App.get().getCurrentAct(), WelcomeInterstitialActivity.class);
            App.get().getCurrentAct().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            plugin.goBackToHomePage();
        }
    }

    /**
     * Maps each finish event to the step after it. Strings it does not know are ignored.
     */
    private class WindowEventListener implements Action1<String> {
        @Override
        public void call(final String event) {
           handleEvent(event);
        }

        public void handleEvent(String event) {
            if (EVENT_FINISH_UPDATE.equals(event)) {
                checkBabyInfo();
            } else if (EVENT_FINISH_BABYINFO.equals(event)) {
                checkCampaign();
            } else if (EVENT_FINISH_CAMPAIGN.equals(event)) {
                plugin.goBackToHomePage();
            }
        }
    }
}
