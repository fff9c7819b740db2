/*
 * Immutable wrapper around the CLOSE_ROTATE flag that App.onCreate reads from manifest meta-data.
 */
package com.jalnoren.app;

/**
 * 游戏配置
 */
public class GameConf {

    /** 是否关闭旋转（锁定横屏） */
    private final boolean closeRotate;

    public GameConf(boolean closeRotate) {
        this.closeRotate = closeRotate;
    }

    public boolean isCloseRotate() {
        return closeRotate;
    }
}
