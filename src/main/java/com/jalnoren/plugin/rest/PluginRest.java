/*
 * showRest asks this plugin's own RestLauncher instance to open the rest screen.
 */
package com.jalnoren.plugin.rest;

import com.jalnoren.base.BasePlugin;

/**
 * 休息插件：打开休息页面
 */
public class PluginRest extends BasePlugin {

    private final RestLauncher launcher = new RestLauncher();

    public void showRest() {
        launcher.openRestActivity();
    }
}
