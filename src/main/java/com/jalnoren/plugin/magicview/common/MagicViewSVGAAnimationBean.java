/*
 * Describes one clip of an SVGA animation as a start and end frame range. Each clip also carries a
 * loop flag, a duration, a description, an optional sound name and an optional end callback.
 * executeAnimationEndCallback fires that callback, and deepCopyObject duplicates a clip.
 */
package com.jalnoren.plugin.magicview.common;

/**
 * 一段SVGA动画：在同一个SVGA文件中的起止帧
 */
public class MagicViewSVGAAnimationBean {

    public String animationName;

    public int startFrame;

    public int endFrame;

    public boolean loop;

    public int duration;

    public String description;

    private String soundName;

    /**
     * Stays null unless setAnimationEndCallback is called after construction.
     */
    private AnimationEndCallback animationEndCallback;

    public MagicViewSVGAAnimationBean(String animationName, int startFrame, int endFrame, boolean loop, int duration, String description) {
        this.animationName = animationName;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.loop = loop;
        this.duration = duration;
        this.description = description;
    }

    public String getSoundName() {
        return soundName;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public void setAnimationEndCallback(AnimationEndCallback animationEndCallback) {
        this.animationEndCallback = animationEndCallback;
    }

    public void executeAnimationEndCallback() {
        // Without a callback this does nothing. The callback is not cleared after it runs, so each
        // call fires it again.
        if (animationEndCallback != null) {
            animationEndCallback.onAnimationEnd();
        }
    }

    /**
     * 复制一段动画，声音和结束回调一并复制；null返回null
     */
    public static MagicViewSVGAAnimationBean deepCopyObject(MagicViewSVGAAnimationBean bean) {
        if (bean == null) {
            return null;
        }
        MagicViewSVGAAnimationBean copy = new MagicViewSVGAAnimationBean(bean.animationName, bean.startFrame,
                bean.endFrame, bean.loop, bean.duration, bean.description);
        copy.soundName = bean.soundName;
        // The copy gets the same callback object, so ending either the copy or the original runs
        // the same callback. Numbers and flags are copied by value, and strings by reference.
        copy.animationEndCallback = bean.animationEndCallback;
        return copy;
    }
}
