/*
 * Activity base that records itself as App.curActivity on each resume; PlatformSystem launches
 * intents from that activity.
 */
package com.jalnoren.base;

import android.app.Activity;
import android.view.View;

import com.jalnoren.app.App;

/**
 * 插件界面基类：在前台时为当前Activity
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        App.get().curActivity = this;
    }

    public View findView(int id) {
        return findViewById(id);
    }
}
