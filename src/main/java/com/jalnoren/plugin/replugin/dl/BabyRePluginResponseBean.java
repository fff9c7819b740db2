/*
 * Wraps the plugin list; data stays null when the response has none.
 */
package com.jalnoren.plugin.replugin.dl;

import java.util.List;

/**
 * 插件列表接口返回
 */
public class BabyRePluginResponseBean {

    private List<BabyRePluginBean> data;

    public List<BabyRePluginBean> getData() {
        return data;
    }
}
