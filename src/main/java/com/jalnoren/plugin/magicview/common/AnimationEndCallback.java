/*
 * Single-method callback run by MagicViewSVGAAnimationBean.executeAnimationEndCallback when a clip
 * ends.
 */
package com.jalnoren.plugin.magicview.common;

/**
 * 一段动画播放结束的回调
 */
public interface AnimationEndCallback {

    void onAnimationEnd();
}
