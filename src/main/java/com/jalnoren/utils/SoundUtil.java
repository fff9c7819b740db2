package com.jalnoren.utils;

import android.media.AudioManager;
import android.media.SoundPool;

import com.jalnoren.app.App;

/**
 * 音效：raw资源加载完成后播放
 */
public class SoundUtil {

    private static SoundUtil instance;

    private SoundPool soundPool;

    private SoundUtil() {
    }

    public static synchronized SoundUtil get() {
        if (instance == null) {
            instance = new SoundUtil();
        }
        return instance;
    }

    public void playEffect(int rawId) {
        if (soundPool == null) {
            // At most 4 streams play at once.
            soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    // Status 0 is success; the sound plays once at full volume, priority 1, normal
                    // rate.
                    if (status == 0) {
                        pool.play(sampleId, 1, 1, 1, 0, 1);
                    }
                }
            });
        }
        // Every call loads the sound again and plays it when that load completes, so sample ids
        // add up until releaseEffect.
        soundPool.load(App.get(), rawId, 1);
    }

    /**
     * 释放音效
     */
    public void releaseEffect() {
        if (soundPool != null) {
            soundPool.release();
            // The next playEffect builds a new pool.
            soundPool = null;
        }
    }
}
