package com.jalnoren.utils;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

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
}
