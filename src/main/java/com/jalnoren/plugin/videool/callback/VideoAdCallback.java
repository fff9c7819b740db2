package com.jalnoren.plugin.videool.callback;

/**
 * 视频界面对贴片广告的回调
 */
public interface VideoAdCallback {

    /** 没有前贴广告 */
    void onNoPreRoll();

    /** 前贴广告开始展示 */
    void onPreRollShown();

    /** 前贴广告倒计时结束 */
    void onPreRollFinished();

    /** 视频是否暂停中 */
    boolean isVideoPaused();
}
