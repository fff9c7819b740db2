package com.jalnoren.utils.downloadutils;

/**
 * 安装工具
 */
public class InstallUtil {

    private static InstallUtil instance;

    private boolean inited;

    private InstallUtil() {
    }

    public static synchronized InstallUtil get() {
        if (instance == null) {
            instance = new InstallUtil();
        }
        return instance;
    }

    public void init() {
        inited = true;
    }

    public void destory() {
        inited = false;
    }

    /**
     * 安装界面取消的统计
     */
    public void analytics4InstallCancel() {
    }
}
