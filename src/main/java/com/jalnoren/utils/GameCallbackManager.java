/*
 * Sends named key/value results to the game engine through EngineActivity.onGameCallback,
 * including a fixed exit notification.
 */
package com.jalnoren.utils;

import com.ralbetec.jalnoren.EngineActivity;

/**
 * 游戏回调，将结果通知给游戏引擎
 */
public class GameCallbackManager {

    public static void gameCallback(String callbackName, String key, String value) {
        EngineActivity.onGameCallback(callbackName, key, value);
    }

    /**
     * 通知cocos2d引擎游戏退出
     */
    public static void cocos2dExitGame() {
        // The engine receives callback "EXIT_GAME_CALLBACK" with key "EXIT_GAME" and value "1".
        gameCallback("EXIT_GAME_CALLBACK", "EXIT_GAME", "1");
    }
}
