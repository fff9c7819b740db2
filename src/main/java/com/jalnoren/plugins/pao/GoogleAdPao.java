/*
 * Entry points keyed to the "GoogleAd" plugin name, each beginning with PluginManager's existence
 * check.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.managers.PluginManager;

/**
 * 国际版广告插件桥接，插件未加载时不做处理
 */
public class GoogleAdPao {

    private static final String NAME = "GoogleAd";

    public static void handleLocalData(String type) {
        if (!PluginManager.get().checkPluginIsExist(NAME)) {
            return;
        }
    }

    public static void onHandleGoogleData(GoogleDataBean data, String type) {
        if (!PluginManager.get().checkPluginIsExist(NAME)) {
            return;
        }
    }
}
