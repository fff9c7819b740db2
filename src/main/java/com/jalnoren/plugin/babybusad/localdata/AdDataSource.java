/*
 * Routes requests for locally stored ad data to one source object per ad type, held by a single
 * shared instance. The type code picks the source: "2" exit screen, "4" bottom-left and "7" toy
 * box. Each source is created on first use and then reused. getData returns the source's JSON,
 * update records a show and refresh reloads it. getData covers all three types, while update and
 * refresh handle only "2" and "4" and do nothing for other codes.
 */
package com.jalnoren.plugin.babybusad.localdata;

import com.jalnoren.plugin.babybusad.localdata.source.BottomLeftAdSource;
import com.jalnoren.plugin.babybusad.localdata.source.ExitScreenAdSource;
import com.jalnoren.plugin.babybusad.localdata.source.ToyBoxAdSource;

/**
 * Description : 广告源数据控制中心
 */
public class AdDataSource {
    private ExitScreenAdSource exitSource;
    private BottomLeftAdSource bottomLeftSource;
    private ToyBoxAdSource toyBoxSource;

    /**
     * The JVM initialises the holder class on the first call, so the instance is created lazily
     * and only once.
     */
    public static synchronized AdDataSource getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final AdDataSource instance = new AdDataSource();
    }

    private void ensureExitSource() {
        if (exitSource == null) {
            exitSource = new ExitScreenAdSource();
        }
    }

    private void ensureBottomLeftSource() {
        if (bottomLeftSource == null) {
            bottomLeftSource = new BottomLeftAdSource();
        }
    }

    private void ensureToyBoxSource() {
        if (toyBoxSource == null) {
            toyBoxSource = new ToyBoxAdSource();
        }
    }


    /**
     * Returns "" for any other type code; a null type throws NullPointerException from the String
     * switch.
     */
    public String getData(String type) {
        String ret = "";
        switch (type) {
            case "2"://获取卸载广告
                ensureExitSource();
                ret = exitSource.getUninstallAdJson();
                break;
            case "4"://获取左下角广告
                ensureBottomLeftSource();
                ret = bottomLeftSource.getUninstallAdJson();
                break;
            case "7"://巴士车盒子广告
                ensureToyBoxSource();
                ret = toyBoxSource.getUninstallAdJson();
                break;
        }
        return ret;
    }

    public void update(String type, String appKey, String localApkType) {
        switch (type) {
            case "2"://退屏
                ensureExitSource();
                exitSource.recordShow(appKey, localApkType);
                break;
            case "4"://左下角
                ensureBottomLeftSource();
                bottomLeftSource.recordShow(appKey, localApkType);
                break;
        }
    }

    public void refresh(String type) {
        switch (type) {
            case "2"://退屏
                ensureExitSource();
                exitSource.refresh();
                break;
            case "4"://左下角
                ensureBottomLeftSource();
                bottomLeftSource.refresh();
                break;
        }
    }

}
