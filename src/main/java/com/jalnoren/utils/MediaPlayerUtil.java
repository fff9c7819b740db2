package com.jalnoren.utils;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.jalnoren.app.App;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 音效播放，随Activity暂停、恢复和释放
 */
public class MediaPlayerUtil {

    private static MediaPlayerUtil instance;

    private final List<MediaPlayer> players = new ArrayList<>();

    private final List<MediaPlayer> paused = new ArrayList<>();

    private MediaPlayerUtil() {
    }

    public static synchronized MediaPlayerUtil getInstance() {
        if (instance == null) {
            instance = new MediaPlayerUtil();
        }
        return instance;
    }

    public void onResume() {
        for (MediaPlayer player : paused) {
            player.start();
        }
        paused.clear();
    }

    public void onPause() {
        for (MediaPlayer player : players) {
            if (player.isPlaying()) {
                player.pause();
                paused.add(player);
            }
        }
    }

    public void onDestory() {
        for (MediaPlayer player : players) {
            player.release();
        }
        players.clear();
        paused.clear();
    }

    private final Map<Integer, MediaPlayer> sounds = new HashMap<>();

    private int nextSoundId;

    /**
     * 播放assets中的音效，返回音效id
     */
    public int playSound(String assetPath, boolean loop) throws IOException {
        AssetFileDescriptor fd = App.get().getAssets().openFd(assetPath);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        } finally {
            fd.close();
        }
        player.setLooping(loop);
        player.prepare();
        player.start();
        players.add(player);
        sounds.put(++nextSoundId, player);
        return nextSoundId;
    }

    public void stopSound(int soundId) {
        MediaPlayer player = sounds.remove(soundId);
        if (player != null) {
            players.remove(player);
            paused.remove(player);
            player.release();
        }
    }
}
