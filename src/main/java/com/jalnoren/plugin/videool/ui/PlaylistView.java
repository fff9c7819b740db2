/*
 * Screen contract for the video list page, implemented by VideoOlActivity: status messages,
 * traffic prompts and requests to play by index, local path or stream URL.
 */
package com.jalnoren.plugin.videool.ui;

/**
 * 视频列表界面
 */
public interface PlaylistView {

    void showLoading();

    void showList();

    /** 播放列表中的第index个 */
    void playIndex(int index);

    void showEmpty();

    void showError();

    /** 播放已下载的本地文件 */
    void playUrl(String localPath);

    /** 播放网络地址 */
    void onPlayUrl(String streamUrl);

    /** 播放时提示正在使用流量 */
    void showTrafficPrompt();

    /** 点选时提示正在使用流量 */
    void showTrafficTip();

    /** 分类播放到了最后 */
    void showPlaylistEnd();

    void showNoNet();
}
