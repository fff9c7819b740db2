/*
 * Starts the uninstall questionnaire when a package is removed, ignoring intents without data and
 * removals that are part of a replace. The removed package name is taken from the intent's data
 * URI and handed to an RxJava io thread, because launching needs the network.
 */
package com.jalnoren.plugin.uninstallfeedback.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 描述：监听应用卸载，启动卸载问卷
 */
public class PackageRemovedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // 覆盖安装时也会先收到卸载广播，不是卸载
        if (intent.getData() == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        // goAsync keeps the broadcast alive after onReceive returns; the finally block releases it
        // even when launching throws.
        final PendingResult result = goAsync();
        // 获取问题要联网，放到子线程
        Observable.just(intent.getData().getSchemeSpecificPart())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String packageName) {
                        try {
                            UninstallFeedbackLauncher.launchFeedback(context, packageName);
                        } finally {
                            result.finish();
                        }
                    }
                });
    }
}
