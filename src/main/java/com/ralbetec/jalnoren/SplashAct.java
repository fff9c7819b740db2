/*
 * Launches Main once and then finishes itself. A non-null App.mainActivity means an instance
 * already exists, so the splash closes without starting another and without recording the
 * IS_FROM_WONDERLAND extra, which defaults to false.
 */
package com.ralbetec.jalnoren;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalnoren.app.App;

/**
 * 启动App
 */
public class SplashAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mainActivity不为null，证明APP在启动中或运行中，就不需要再进行启动，直接结束
        if (App.get().mainActivity != null) {
            finish();
            return;
        }

        // 标记是否从Wonderland进入的APP
        App.get().isFromWonderland = getIntent().getBooleanExtra("IS_FROM_WONDERLAND", false);

        // 启动Main
        startActivity(new Intent(this, Main.class));

        // 结束SplashActivity
        finish();
    }
}
