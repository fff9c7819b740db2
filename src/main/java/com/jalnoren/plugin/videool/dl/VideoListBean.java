/*
 * Video list reply: a status string and video items, each with an id, a category, two playback
 * URLs and a key. VideoOlActivity labels list rows by id, and VideoListCache stores the items as
 * JSON.
 */
package com.jalnoren.plugin.videool.dl;

import java.util.List;

/**
 * 视频列表
 */
public class VideoListBean {

    /** "1" 成功 */
    private String status;
    private List<VideoItem> data;

    public String getStatus() {
        return status;
    }

    public List<VideoItem> getData() {
        return data;
    }

    public static class VideoItem {
        private String id;
        private String category;
        /** PCDN播放地址 */
        private String videoUrl;
        /** 在线播放地址 */
        private String listUrl;
        private String videoKey;

        public String getId() {
            return id;
        }

        public String getCategory() {
            return category;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getListUrl() {
            return listUrl;
        }

        public String getVideoKey() {
            return videoKey;
        }
    }
}
