/*
 * Loads the built-in self-promotion ad lists from a bundled asset JSON and keeps the start-up list
 * and the welcome-page list for the getters. Until startUp() runs, or if the asset is missing or
 * malformed, both lists stay empty. mStartUpList never becomes null, because it is assigned only
 * non-null values; mWelReList is public, so other code can replace it, and checkWelRe guards
 * against that.
 */
package com.jalnoren.managers;

import com.jalnoren.app.App;
import com.jalnoren.bean.DefaultDataBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自家默认广告管理
 */
public class DefaultSelfAdManager {

    /** 默认广告列表（assets），{"startUp":[...],"weRe":[...]} */
    private static final String DEFAULT_JSON = "res/img/xx/g/recommend/default.json";

    private static DefaultSelfAdManager instance;

    private List<DefaultDataBean> mStartUpList = new ArrayList<>();
    /** 欢迎页推荐 */
    public List<DefaultDataBean> mWelReList = new ArrayList<>();

    private DefaultSelfAdManager() {
    }

    public static synchronized DefaultSelfAdManager get() {
        if (instance == null) {
            instance = new DefaultSelfAdManager();
        }
        return instance;
    }

    /**
     * 启动：加载默认广告列表
     */
    public void startUp() {
        try {
            Reader reader = new InputStreamReader(App.get().getAssets().open(DEFAULT_JSON), "UTF-8");
            // The anonymous TypeToken subclass keeps the generic Map<String,
            // List<DefaultDataBean>> type, which Gson needs because generic types are erased at
            // runtime.
            Map<String, List<DefaultDataBean>> lists = new Gson().fromJson(reader,
                    new TypeToken<Map<String, List<DefaultDataBean>>>() {
                    }.getType());
            reader.close();
            // Each key is taken only when present and non-null, so a file with just one key
            // replaces that list and leaves the other as it was.
            if (lists != null && lists.get("startUp") != null) {
                mStartUpList = lists.get("startUp");
            }
            if (lists != null && lists.get("weRe") != null) {
                mWelReList = lists.get("weRe");
            }
        } catch (Exception e) {
            // 没有默认广告
            e.printStackTrace();
        }
    }

    public List<DefaultDataBean> getStartUpList() {
        return mStartUpList;
    }

    public List<DefaultDataBean> getWeReList() {
        return mWelReList;
    }

    /**
     * 欢迎页推荐是否有默认数据可展示
     */
    public boolean checkWelRe() {
        // True only for a non-null list holding at least one entry.
        return mWelReList != null && mWelReList.size() > 0;
    }
}
