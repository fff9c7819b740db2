package com.jalnoren.plugin.parentcenter.storage;

import com.jalnoren.plugin.parentcenter.util.JsonHelper;

/**
 * 游戏次数数据（gt.b）
 */
public class GameTimeHelper {

    /**
     * 保存游戏次数数据，null 时清空
     */
    public static void setGameTime(Object gameTimes) {
        new KeyChainCache(KeyChainCache.gtFileName).setKeyChain(KeyChainCache.gameTimesKey,
                gameTimes == null ? "" : JsonHelper.INSTANCE.toJson(gameTimes));
    }
}
