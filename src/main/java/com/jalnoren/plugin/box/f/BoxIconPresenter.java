/*
 * Builds the box page's icon rows from lists already held by BoxManager and DefaultSelfAdManager,
 * hands them to a BoxView, and reports which sources were shown. loadData drives it all: it shows
 * loading, fills the icon lists and has* flags, dispatches them to the view, sends analytics, and
 * then shows a network hint when not on Wi-Fi. When BoxManager's skipState is 0, only the welcome
 * icons are shown. Otherwise the new-app, liked-app and ad sources load in that fixed order, and
 * each takes the first empty slot among primary, secondary and ad icons. The flags set during
 * loading choose both the row type codes sent to the view and the analytics label.
 */
package com.jalnoren.plugin.box.f;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.managers.DefaultSelfAdManager;
import com.jalnoren.plugin.box.bean.AppBean;
import com.jalnoren.plugin.box.bean.IconViewBean;
import com.jalnoren.plugin.box.bean.NewAppBean;
import com.jalnoren.plugin.box.bean.ViewInfo;
import com.jalnoren.plugin.box.manager.BoxManager;
import com.jalnoren.plugin.box.g.BoxView;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.PathUtil;

import java.util.ArrayList;
import java.util.List;

public class BoxIconPresenter {
    private BoxView view;
    /**
     * Each flag is set true only when its source produced at least one icon, and it feeds both
     * dispatch and reporting.
     */
    private boolean hasAppList, hasNewApps, hasAdMedia;
    private List<DefaultDataBean> welcomeAds;
    /**
     * Slots are filled in load order: a source goes to primaryIcons if that is empty, otherwise to
     * secondaryIcons; only ads can reach adIcons, and only when both other slots are taken.
     */
    private List<IconViewBean> primaryIcons, secondaryIcons, adIcons;
    /**
     * Holds BoxManager's skipState from the last load; 0 selects the welcome page in both loading
     * and reporting.
     */
    private int pageType;
    /**
     * Supplies the network-state codes and the size limits used here.
     */
    private ViewInfo viewInfo;

    public BoxIconPresenter(BoxView view) {
        this.view = view;
        viewInfo = new ViewInfo();
    }

    /**
     * 加载数据
     */
    public void loadData() {
        view.showLoading();
        loadDataSource();
        showNetworkState();
    }

    /**
     * 显示网络状态
     */
    private void showNetworkState() {
        // On Wi-Fi no hint is shown; any other case sends a state code.
        if(NetUtil.isWiFiActive()) {
            return;
        } else {
            // Stays the no-Wi-Fi code when the network type is none of 2G, 3G or 4G.
            int showType = viewInfo.stateNoWifi;
            if("2G".equals(NetUtil.getNetworkType())) {
                showType = viewInfo.state2G;
            } else if("3G".equals(NetUtil.getNetworkType())) {
                showType = viewInfo.state3G;
            } else if("4G".equals(NetUtil.getNetworkType())) {
                showType = viewInfo.state4G;
            }
            view.showNetworkState(showType);
        }
    }

    /**
     * 加载数据
     */
    private void loadDataSource() {
        // Analytics always runs after either branch, so the flags it reads are the ones this load
        // just set.
        pageType = BoxManager.get().skipState;
        if(pageType == 0) {
            loadWelcomeAds();
        } else {
            // Order matters, because loadAppList and loadAdMedia check whether primaryIcons is
            // already filled. With only new apps and ads, for example, new apps become primary and
            // ads secondary.
            loadNewApps();
            loadAppList();
            loadAdMedia();
            dispatchIcons();
        }
        // 在加载完数据之后，进行上报操作
        reportAnalytics();
    }

    // 图标类型：1 猜你喜欢，2 0流量安装，3 抢鲜体验
    private void dispatchIcons() {
        // adIcons is only filled when all three sources loaded, so the rows are fixed as new apps
        // (3), liked apps (1) and ads (2).
        if(adIcons != null && !adIcons.isEmpty()) {
            view.showIcons(primaryIcons, 3);
            // loadAppList already caps the liked list at 4, so this keeps at most those 4.
            if(secondaryIcons != null && secondaryIcons.size() > 4) {
                secondaryIcons = secondaryIcons.subList(0, 4);
            }
            view.showSecondaryIcons(secondaryIcons, 1);
            view.showAdIcons(adIcons, 2);
        } else if(secondaryIcons != null && !secondaryIcons.isEmpty()) {
            // Exactly two sources loaded.
            dispatchSecondary();
        } else {
            // One source loaded, or none, in which case primaryIcons stays null and type 2 is
            // sent.
            dispatchPrimaryOnly();
        }
    }

    /**
     * 只有主Icon的时候
     */
    private void dispatchPrimaryOnly() {
        int primaryType;
        // The single source sets the type: new apps 3, liked apps 1, otherwise ads 2.
        if(hasNewApps) {
            primaryType = 3;
        } else if(hasAppList) {
            primaryType = 1;
        } else {
            primaryType = 2;
        }
        view.showIcons(primaryIcons, primaryType);
    }

    /**
     * 有次Icon的时候
     */
    private void dispatchSecondary() {
        int primaryType = 3;
        int secondaryType = 2;
        // New apps plus liked apps gives 3 and 1. Liked apps plus ads gives 1 and 2. New apps plus
        // ads keeps the defaults 3 and 2.
        if(hasNewApps && hasAppList) {
            primaryType = 3;
            secondaryType = 1;
        } else if(!hasNewApps) {
            primaryType = 1;
            // Here primary holds the liked list, which loadAppList already cut to 4.
            if(primaryIcons != null && primaryIcons.size() > 4) {
                primaryIcons = primaryIcons.subList(0, 4);
            }
        } else if(!hasAppList) {
            primaryType = 3;
            secondaryType = 2;
        }
        view.showIcons(primaryIcons, primaryType);
        view.showSecondaryIcons(secondaryIcons, secondaryType);
    }

    /**
     * 加载抢鲜体验数据
     */
    private void loadNewApps() {
        List<NewAppBean> newApps = BoxManager.get().newApps;
        // Only this source needs an active network; liked apps and ads load offline.
        if(!NetUtil.isNetActive() || newApps == null || newApps.isEmpty()) {
            return;
        } else {
            // Keeps the first 4, e.g. 6 apps become 4; subList is a view over BoxManager's list.
            if(newApps.size() >= 4) {
                newApps = newApps.subList(0, 4);
            }
            List<IconViewBean> iconList = new ArrayList<>();
            IconViewBean iconBean;
            for(NewAppBean app : newApps) {
                iconBean = new IconViewBean();
                iconBean.setAppKey(app.getAppKey());
                iconBean.setOppoAppKey(app.getOppoAppKey());
                iconBean.setAppName(app.getAppName());
                // The icon path is derived from the app key, not taken from the bean.
                iconBean.setIconPath(PathUtil.getIconPath(ApkUtil.dealPackageName(app.getAppKey())));
                iconList.add(iconBean);
            }
            // Runs first, so new apps always take the primary row when present.
            primaryIcons = iconList;
            hasNewApps = true;
        }
    }

    /**
     * 加载猜你喜欢数据
     */
    private void loadAppList() {
        List<AppBean> appList = BoxManager.get().enjoyApps;
        if(appList == null || appList.isEmpty()) {
            return;
        } else {
            if(appList.size() >= 4) {
                appList = appList.subList(0, 4);
            }
            List<IconViewBean> iconList = new ArrayList<>();
            IconViewBean iconBean;
            for(AppBean app : appList) {
                iconBean = new IconViewBean();
                iconBean.setAppKey(app.getAppKey());
                iconBean.setIconPath(PathUtil.getIconPath(ApkUtil.dealPackageName(app.getAppKey())));
                iconList.add(iconBean);
            }
            hasAppList = true;
            // Liked apps are primary without new apps, otherwise secondary.
            if(primaryIcons == null || primaryIcons.size() <= 0) {
                primaryIcons = iconList;
            } else {
                secondaryIcons = iconList;
            }
        }
    }

    /**
     * 加载广告数据
     */
    private void loadAdMedia() {
        // Ads are not capped at 4, unlike the other two sources.
        List<ADMediaBean> adMediaList = BoxManager.get().adList;
        if(adMediaList == null || adMediaList.isEmpty()) {
            return;
        } else {
            List<IconViewBean> iconList = new ArrayList<>();
            IconViewBean iconBean;
            for(ADMediaBean adMedia : adMediaList) {
                iconBean = new IconViewBean();
                iconBean.setAppKey(adMedia.getAppKey());
                iconBean.setIconPath(PathUtil.getIconPath(ApkUtil.dealPackageName(adMedia.getAppKey())));
                iconList.add(iconBean);
            }
            hasAdMedia = true;
            // With both rows taken ads go to adIcons, with only primary taken they become
            // secondary, and with neither they become primary.
            if(primaryIcons != null && !primaryIcons.isEmpty()) {
                if(secondaryIcons != null && !secondaryIcons.isEmpty()) {
                    adIcons = iconList;
                } else {
                    secondaryIcons = iconList;
                }
            } else {
                primaryIcons = iconList;
            }
        }

    }

    /**
     * 加载默认页面数据
     */
    private void loadWelcomeAds() {
        welcomeAds = DefaultSelfAdManager.get().mWelReList;
        if(welcomeAds != null && welcomeAds.size() > 0) {
            // Trims to getWelcomeCount, e.g. defaultSize 8 with 10 entries keeps 8 and with 5
            // keeps 5.
            welcomeAds = welcomeAds.subList(0, getWelcomeCount());
        }

        primaryIcons = new ArrayList<>();
        IconViewBean iconBean;
        for(DefaultDataBean welBean : welcomeAds) {
            iconBean = new IconViewBean();
            iconBean.setAppKey(welBean.getAppKey());
            // Welcome entries carry their own image, used directly as the icon path.
            iconBean.setIconPath(welBean.getImage());
            iconBean.setOppoAppKey(welBean.getOppoAppKey());
            iconBean.setAppName(welBean.getAppName());
            primaryIcons.add(iconBean);
        }

        // Orientation picks the view method; the welcome page bypasses dispatchIcons and its type
        // codes.
        if(App.get().isScreenVertical) {
            view.showVerticalIcons(primaryIcons);
        } else {
            view.showHorizontalIcons(primaryIcons);
        }
    }

    /**
     * 获取默认页面显示条数
     */
    private int getWelcomeCount() {
        if(welcomeAds == null) {
            return 0;
        }
        // Returns the smaller of the list size and viewInfo.defaultSize.
        return welcomeAds.size() >= viewInfo.defaultSize ? viewInfo.defaultSize : welcomeAds.size();
    }

    /**
     * 上报统计
     */
    private void reportAnalytics() {
        // Labelled as the box's other events are: any connection, Wi-Fi included, is "数据网络".
        String netState = BoxManager.getNetworkStatusText();
        // The welcome page sends one event and a fixed label, then returns before the source-based
        // labels.
        if(pageType == 0) {
            AiolosAnalytics.get().recordEvent("670b8a03-d8f3-4f96-831c-20688e84dc0d");

            UmengAnalytics.get().sendEventWithMap("9A165100D7BBF450A48BCA9BF3A2B5AD",
                    netState, "默认页面");
            return;
        }

        // The label is chosen from the combination of the three flags; a single Umeng event below
        // sends it with the network text.
        String typeName = "仅猜你喜欢";
        if(hasAppList && !hasNewApps && !hasAdMedia) {
            typeName = "仅猜你喜欢";

            AiolosAnalytics.get().recordEvent("9bc9d127-5882-41a7-9e54-b4f78b10eaf3");
        } else if(hasAdMedia && !hasNewApps && !hasAppList) {
            typeName = "仅0流量安装";

            AiolosAnalytics.get().recordEvent("e6b54e3c-56c0-49b3-b8cc-0179e7900038");

        } else if(hasNewApps && !hasAdMedia && !hasAppList) {
            typeName = "仅抢鲜体验";


        } else if(hasNewApps && !hasAdMedia && hasAppList) {
            typeName = "抢鲜体验和猜你喜欢";


        } else if(hasNewApps && !hasAppList) {
            typeName = "抢鲜体验和0流量安装";


        } else if(hasAppList && !hasNewApps) {
            typeName = "猜你喜欢和0流量安装";
            AiolosAnalytics.get().recordEvent("9bc9d127-5882-41a7-9e54-b4f78b10eaf3");
            AiolosAnalytics.get().recordEvent("e6b54e3c-56c0-49b3-b8cc-0179e7900038");
        } else {
            typeName = "抢鲜体验和猜你喜欢和0流量安装";

        }
        UmengAnalytics.get().sendEventWithMap("9A165100D7BBF450A48BCA9BF3A2B5AD",
                netState, typeName);
    }

    /**
     * Exposes viewInfo.oneLineSize to the caller.
     */
    public int getOneLineSize() {
        return viewInfo.oneLineSize;
    }
}
