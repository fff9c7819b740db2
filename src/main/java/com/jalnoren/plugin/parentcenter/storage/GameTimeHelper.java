/*
 * Tracks game sessions: one in-memory current session, plus a JSON map of saved sessions keyed by
 * start time in the gt key chain file. It also stores course info per app in the dis file.
 * createGameTime starts a session, getLastGameTime brings it up to date, saveGameTime stores it
 * and removeGameTimes deletes sessions by start time. Each write reads the stored map, changes it
 * and writes it back whole.
 */
package com.jalnoren.plugin.parentcenter.storage;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.jalnoren.app.App;
import com.jalnoren.plugin.parentcenter.bean.AppCourseInfoBean;
import com.jalnoren.plugin.parentcenter.bean.GameTime;
import com.jalnoren.plugin.parentcenter.util.JsonHelper;
import com.jalnoren.utils.ApkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏次数数据（gt.b）
 */
public class GameTimeHelper {

    //当前正在进行的游戏时间
    private static GameTime currentGameTime;

    /**
     * 保存游戏次数数据，null 时清空
     */
    public static void setGameTime(Object gameTimes) {
        // Writing an empty string for null clears the entry, after which getGameTimeMap returns
        // null.
        new KeyChainCache(KeyChainCache.gtFileName).setKeyChain(KeyChainCache.gameTimesKey,
                gameTimes == null ? "" : JsonHelper.INSTANCE.toJson(gameTimes));
    }

    /**
     * 所有保存的游戏时间，key 为 startTime
     */
    public static Map<Long, GameTime> getGameTimeMap() {
        String json = new KeyChainCache(KeyChainCache.gtFileName).getKeyChain(KeyChainCache.gameTimesKey, "");
        Map<Long, GameTime> map = null;
        if (!TextUtils.isEmpty(json)) {
            map = JsonHelper.INSTANCE.fromJson(json, new TypeToken<HashMap<Long, GameTime>>() {
            }.getType());
        }
        // May return null when nothing is stored; callers here either make a new map or return
        // early.
        return map;
    }

    public static GameTime getCurrentGameTime() {
        return currentGameTime;
    }

    public static void setCurrentGameTime(GameTime gameTime) {
        currentGameTime = gameTime;
    }

    /**
     * 进入游戏时新建游戏时间，作为当前游戏时间
     */
    public static GameTime createGameTime() {
        GameTime gameTime = new GameTime();
        gameTime.startTime = System.currentTimeMillis();
        // endTime starts equal to startTime until getLastGameTime moves it forward.
        gameTime.endTime = gameTime.startTime;
        gameTime.appKey = App.get().getPackageName();
        gameTime.appName = ApkUtil.getAppName();
        currentGameTime = gameTime;
        return gameTime;
    }

    /**
     * 当前游戏时间，结束时间更新为现在
     */
    public static GameTime getLastGameTime() {
        if (currentGameTime != null) {
            // Each call moves endTime to now and recomputes the session, so repeated calls extend
            // the same session. Returns null if no session was created.
            currentGameTime.endTime = System.currentTimeMillis();
            currentGameTime.calculateGameTime();
        }
        return currentGameTime;
    }

    public static void saveGameTime(GameTime gameTime) {
        if (gameTime == null) {
            return;
        }
        Map<Long, GameTime> map = getGameTimeMap();
        if (map == null) {
            map = new HashMap<>();
        }
        // Sessions are keyed by startTime, so saving the same session again overwrites its earlier
        // copy.
        map.put(gameTime.startTime, gameTime);
        setGameTime(map);
    }

    public static void removeGameTimes(List<Long> startTimes) {
        Map<Long, GameTime> map = getGameTimeMap();
        // Nothing is written when no map is stored or the list is empty.
        if (map == null || startTimes.isEmpty()) {
            return;
        }
        for (Long startTime : startTimes) {
            map.remove(startTime);
        }
        setGameTime(map);
    }

    /**
     * 应用所属课程信息
     */
    public static AppCourseInfoBean getCourseInfo(String appKey) {
        // Each app gets its own key, made by appending the app key to the key name.
        String json = new KeyChainCache(KeyChainCache.disFileName).getKeyChain(KeyChainCache.appCourseInfoKey + appKey, "");
        return TextUtils.isEmpty(json) ? null : JsonHelper.INSTANCE.fromJson(json, AppCourseInfoBean.class);
    }

    public static void setCourseInfo(String appKey, AppCourseInfoBean courseInfo) {
        new KeyChainCache(KeyChainCache.disFileName).setKeyChain(KeyChainCache.appCourseInfoKey + appKey,
                JsonHelper.INSTANCE.toJson(courseInfo));
    }
}
