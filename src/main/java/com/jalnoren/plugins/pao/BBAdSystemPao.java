package com.jalnoren.plugins.pao;

import com.jalnoren.bean.JsonInfoBean;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.utils.LogUtil;

import java.util.List;

/**
 * 自家广告插件桥接，插件未加载时没有广告数据
 */
public class BBAdSystemPao {

    private static final String NAME = "JalnorenAd";

    /**
     * 广告位的广告数据（JSON），没有时为空串
     */
    public static String getADData(String type) {
        // 插件未加载
        return "";
    }

    /**
     * 使用本地广告数据
     */
    public static void handleLocalData(String type) {
        if (!PluginManager.get().checkPluginIsExist(NAME)) {
            return;
        }
    }

    /**
     * 默认广告数据（JSON），没有时为空串
     */
    public static String getDefaultData(String kind) {
        // 插件未加载
        return "";
    }

    /**
     * 服务器广告列表交给各广告位
     */
    public static void onHandleData(List<JsonInfoBean> list, String type) {
        if (!PluginManager.get().checkPluginIsExist(NAME)) {
            return;
        }
    }

    /**
     * 请求家长中心广告
     */
    public static void requestParentCenterAd() {
        if (!PluginManager.get().checkPluginIsExist(NAME)) {
            LogUtil.e("BBAdSystemPao", "requestParentCenterAd: plugin not loaded");
            return;
        }
    }
}
