/*
 * Started service that uploads a quantitative table without needing any Activity. The intent
 * carries the upload JSON and a JSON list of session start times. The upload runs on an IO thread
 * and UploadObserver handles the reply there, and the service stops itself once the request
 * completes or fails.
 */
package com.jalnoren.plugin.parentcenter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnoren.plugin.parentcenter.manager.UploadObserver;
import com.jalnoren.plugin.parentcenter.net.ParentCenterApi;

import java.util.ArrayList;

import rx.Observer;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 退出游戏时上传量化表，不依赖 Activity
 */
public class UpdateAbilityService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent carries nothing to upload, so this start request ends at once.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String data = intent.getStringExtra("UploadCounrseInfoData");
        ArrayList<Long> subTimes = new Gson().fromJson(intent.getStringExtra("subTimes"),
                new TypeToken<ArrayList<Long>>() {
                }.getType());
        ParentCenterApi.getInstance()
                .uploadCourseInfo(data)
                .subscribeOn(Schedulers.io())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // stopSelf(startId) stops the service only if no newer start request has
                        // arrived, so overlapping uploads can each finish.
                        stopSelf(startId);
                    }
                })
                .subscribe((Observer) new UploadObserver(subTimes));
        return START_NOT_STICKY;
    }
}
