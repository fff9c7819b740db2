package com.jalnoren.plugin.replugin.callbacks;

import android.content.Context;
import android.content.Intent;

import com.qihoo360.replugin.f;

public class PluginInterceptor extends f {

    public PluginInterceptor(Context context) {
        super(context);
    }

    @Override
    public boolean if__2(Context context, String s, Intent intent, int i) {
        return super.if__2(context, s, intent, i);
    }

    @Override
    public boolean do__7(Context context, String s, Intent intent, int i) {
        return super.do__7(context, s, intent, i);
    }
}
