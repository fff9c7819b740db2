/*
 * Holds the Context that ElraVikFramework.init stores and looks up resource ids by name through
 * it; getIdentifier returns 0 when no resource matches.
 */
package com.elravik.framework;

import android.content.Context;

/**
 * 持有Context，按名字查资源id
 */
public final class AppContextHolder {

    public static Context context;

    private AppContextHolder() {
    }

    public static int getResId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
