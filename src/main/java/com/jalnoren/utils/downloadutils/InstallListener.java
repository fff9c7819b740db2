package com.jalnoren.utils.downloadutils;

/**
 * 安装回调
 */
public interface InstallListener {

    /**
     * Called on the main thread from the package-added broadcast, and only for packages started
     * through InstallUtil.install.
     */
    void installComplete(InstallInfo info);

    /**
     * Called right after the system install screen is started.
     */
    void startInstall(InstallInfo info);
}
