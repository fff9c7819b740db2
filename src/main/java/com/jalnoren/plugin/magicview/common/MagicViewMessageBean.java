/*
 * Message payload made of an integer type and a text, both public and mutable.
 */
package com.jalnoren.plugin.magicview.common;

/**
 * 主界面动画消息（RxBus标签"MAGIC_VIEW"）
 */
public class MagicViewMessageBean {

    public int type;

    public String msg;

    public MagicViewMessageBean(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }
}
