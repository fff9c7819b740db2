package com.jalnoren.plugin.parentcenter.storage;

import com.jalnoren.plugin.parentcenter.util.JsonHelper;

/**
 * 游戏次数数据（gt.b）
 */
public class GameTimeHelper {

    private static KeyChainCache cache;

    private static synchronized KeyChainCache getCache() {
        if (cache == null) {
            cache = new KeyChainCache(KeyChainCache.gtFileName);
        }
        return cache;
    }

    /**
     * 保存游戏次数数据，null 时清空
     */
    public static void setGameTime(Object gameTimes) {
        getCache().setKeyChain(KeyChainCache.gameTimesKey, gameTimes == null ? "" : JsonHelper.INSTANCE.toJson(gameTimes));
    }
}
