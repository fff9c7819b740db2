/*
 * A singleton that plays short sounds with one MediaPlayer each, keyed by ids from an increasing
 * counter. players holds every live player, paused holds those stopped by onPause so onResume can
 * restart only them, and sounds maps ids to players. stopSound and a sound's completion remove it
 * from all three and release the player, and onDestory releases everything. Lifecycle calls should
 * come in pause, resume, destroy order from the hosting Activity.
 */
package com.jalnoren.utils;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.jalnoren.app.App;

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
        // Restarts only the players paused by onPause; sounds paused through pauseSound stay
        // paused.
        for (MediaPlayer player : paused) {
            player.start();
        }
        paused.clear();
    }

    public void onPause() {
        for (MediaPlayer player : players) {
            // Only currently playing players are recorded, so onResume does not start sounds that
            // were already paused.
            if (player.isPlaying()) {
                player.pause();
                paused.add(player);
            }
        }
    }

    public void onDestory() {
        // Releases every player and empties all lists, but lastSoundId keeps counting, so later
        // ids are not reused.
        for (MediaPlayer player : players) {
            player.release();
        }
        players.clear();
        paused.clear();
        sounds.clear();
    }

    /** 游戏播放的音效，key为音效id */
    private final Map<Integer, MediaPlayer> sounds = new HashMap<>();

    private int lastSoundId;

    /**
     * 播放音效，名称为绝对路径或assets中的路径
     *
     * @return 音效id，播放失败为-1
     */
    public synchronized int playSound(String name, boolean loop) {
        final MediaPlayer player = create(name);
        if (player == null) {
            return -1;
        }
        // Ids start at 1 and only grow, so -1 can never be a real id.
        final int id = ++lastSoundId;
        player.setLooping(loop);
        // Non-looping sounds free themselves when they finish; looping ones never complete and
        // stay until stopped.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopSound(id);
            }
        });
        player.start();
        players.add(player);
        sounds.put(id, player);
        return id;
    }

    /**
     * 音效时长（秒），读不到为0
     */
    public double soundDuration(String name) {
        // A separate player is prepared only to read the length and is released at once; 2500 ms
        // gives 2.5.
        MediaPlayer player = create(name);
        if (player == null) {
            return 0;
        }
        double duration = player.getDuration() / 1000.0;
        player.release();
        return duration;
    }

    public synchronized void pauseSound(int id) {
        MediaPlayer player = sounds.get(id);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public synchronized void resumeSound(int id) {
        MediaPlayer player = sounds.get(id);
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public synchronized void stopSound(int id) {
        // Removing from sounds first makes a second stop of the same id, such as completion after
        // a manual stop, do nothing.
        MediaPlayer player = sounds.remove(id);
        if (player != null) {
            players.remove(player);
            paused.remove(player);
            player.release();
        }
    }

    public synchronized void pauseAllSound() {
        // pauseSound does not change the map, so iterating the live key set is fine here.
        for (Integer id : sounds.keySet()) {
            pauseSound(id);
        }
    }

    public synchronized void resumeAllSound() {
        for (Integer id : sounds.keySet()) {
            resumeSound(id);
        }
    }

    public synchronized void stopAllSound() {
        // The keys are copied because stopSound removes entries from sounds; iterating the live
        // set would throw ConcurrentModificationException.
        for (Integer id : new ArrayList<>(sounds.keySet())) {
            stopSound(id);
        }
    }

    public synchronized void setSoundVolume(int id, float volume) {
        MediaPlayer player = sounds.get(id);
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    private MediaPlayer create(String name) {
        MediaPlayer player = new MediaPlayer();
        try {
            // A leading "/" marks a file system path; anything else is opened from assets with
            // openFd, which only works for uncompressed assets.
            if (name.startsWith("/")) {
                player.setDataSource(name);
            } else {
                AssetFileDescriptor fd = App.get().getAssets().openFd(name);
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                // The descriptor can be closed once setDataSource has taken it.
                fd.close();
            }
            // prepare blocks until the source is ready, so playSound and soundDuration wait on the
            // caller's thread.
            player.prepare();
            return player;
        } catch (Exception e) {
            LogUtil.e("sound " + name + ": " + e);
            // The player is released on failure so a native player does not leak.
            player.release();
            return null;
        }
    }
}
