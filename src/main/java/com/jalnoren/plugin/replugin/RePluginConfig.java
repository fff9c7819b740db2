/*
 * Static plugin settings: list and download endpoints built from UrlUtil's base URL, the local jar
 * directory under the app files dir, and one shared mutable map of the lowest loadable version per
 * plugin.
 */
package com.jalnoren.plugin.replugin;

import com.jalnoren.app.App;
import com.jalnoren.utils.UrlUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件库配置
 */
public class RePluginConfig {

    /** 插件名（包名） -> 能加载的最低版本号 */
    public static final Map<String, Integer> pluginVersions = new HashMap<>();

    /** 插件列表 */
    public static String getPluginListUrl() {
        return UrlUtil.getBaseUrl() + "plugin/list";
    }

    /** 插件下载地址 */
    public static String getPluginDownloadUrl() {
        return UrlUtil.getBaseUrl() + "plugin/download";
    }

    /** 插件库目录，以"/"结尾 */
    public static String getPluginDir() {
        return App.get().getFilesDir().getPath() + "/replugin/";
    }
}
