/*
 * Keeps the video list as one JSON string in preferences and rebuilds the typed list with Gson.
 */
package com.jalnoren.plugin.videool.data;

import android.text.TextUtils;

import com.jalnoren.plugin.videool.dl.VideoListBean;
import com.jalnoren.utils.SpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 视频列表存在SharedPreferences里（json），离线时使用
 */
public class VideoListCache implements VideoListStore {

    private static final String KEY = "videool_list";

    @Override
    public void saveList(List<VideoListBean.VideoItem> list) {
        // A null list is saved as an empty string, which getList turns back into null, not an
        // empty list.
        SpUtil.putString(KEY, list == null ? "" : new Gson().toJson(list));
    }

    @Override
    public List<VideoListBean.VideoItem> getList() {
        String json = SpUtil.getString(KEY, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The TypeToken carries the element type; without it Gson would build maps instead of
        // VideoItem objects.
        return new Gson().fromJson(json, new TypeToken<List<VideoListBean.VideoItem>>() {
        }.getType());
    }
}
