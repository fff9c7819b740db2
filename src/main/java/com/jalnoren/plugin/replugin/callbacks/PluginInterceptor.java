/*
 * Subclasses RePlugin's callbacks, but both overrides, one for a missing plugin and one for a
 * large plugin loaded for an activity, simply return the base class result, so behaviour is
 * unchanged.
 */
package com.jalnoren.plugin.replugin.callbacks;

import android.content.Context;
import android.content.Intent;

import com.qihoo360.replugin.RePluginCallbacks;

public class PluginInterceptor extends RePluginCallbacks {

    public PluginInterceptor(Context context) {
        super(context);
    }

    @Override
    public boolean onPluginNotExistsForActivity(Context context, String plugin, Intent intent, int process) {
        return super.onPluginNotExistsForActivity(context, plugin, intent, process);
    }

    @Override
    public boolean onLoadLargePluginForActivity(Context context, String plugin, Intent intent, int process) {
        return super.onLoadLargePluginForActivity(context, plugin, intent, process);
    }
}
