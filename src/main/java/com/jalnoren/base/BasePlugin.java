/*
 * Plugin base whose lifecycle hooks are all empty, so a subclass overrides only the ones it needs.
 * The overloads that take an Activity are separate no-ops, and overriding one does not route calls
 * to the other.
 */
package com.jalnoren.base;

import android.app.Activity;
import android.content.Intent;

/**
 * 插件基类，PluginManager分发生命周期
 */
public abstract class BasePlugin {

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onResume(Activity activity) {
    }

    public void onPause() {
    }

    public void onPause(Activity activity) {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onFinish() {
    }

    public void onKeyChainInit() {
    }

    /**
     * 插件自检，默认正常
     */
    public boolean check() {
        // Reports a healthy plugin unless a subclass overrides it.
        return true;
    }
}
