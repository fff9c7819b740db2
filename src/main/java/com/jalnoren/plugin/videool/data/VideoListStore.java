/*
 * Local save and load contract for the video list; VideoListCache implements it in preferences.
 */
package com.jalnoren.plugin.videool.data;

import com.jalnoren.plugin.videool.dl.VideoListBean;

import java.util.List;

/**
 * 视频列表的本地保存
 */
public interface VideoListStore {

    void saveList(List<VideoListBean.VideoItem> list);

    List<VideoListBean.VideoItem> getList();
}
