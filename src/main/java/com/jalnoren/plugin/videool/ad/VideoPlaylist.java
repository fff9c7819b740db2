/*
 * Fetches a video list from the server, or falls back to the copy in VideoListStore when offline
 * or when the request fails, optionally filters it by category, and tells a PlaylistView what to
 * play. An item plays from a finished local download when one exists; otherwise it streams through
 * PCDN or its list URL and starts a download at the same time. Downloads are keyed by the MD5 of
 * the URL's last path segment. Choosing the next item depends on the network: sequential when
 * streaming is allowed, otherwise jumping to downloaded items. After a successful online load,
 * UpdateTask refetches on a timer and merges changed items into videoList, which stays null until
 * a load succeeds.
 */
package com.jalnoren.plugin.videool.ad;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.plugin.videool.data.VideoListCache;
import com.jalnoren.plugin.videool.data.VideoListStore;
import com.jalnoren.plugin.videool.dl.VideoApi;
import com.jalnoren.plugin.videool.dl.VideoListBean;
import com.jalnoren.plugin.videool.dl.VideoListBean.VideoItem;
import com.jalnoren.plugin.videool.ui.PlaylistView;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.MD5;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.jalnoren.utils.downloadutils.DownloadInfo;
import com.jalnoren.utils.downloadutils.DownloadManager;
import com.edge.pcdn.PcdnManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class VideoPlaylist {
    private String videoUrl;
    private PlaylistView view;
    /**
     * Null while no periodic refresh is running.
     */
    private UpdateTask refreshTask;
    private String categoryFilter;
    private List<VideoItem> videoList;
    /**
     * Defaults to false, so metered connections show a prompt until the caller allows traffic.
     */
    private boolean trafficAllowed = false;
    private VideoListStore store;

    public VideoPlaylist(PlaylistView view) {
        this.view = view;
        store = new VideoListCache();
    }

    public void setTrafficAllowed(boolean allowed) {
        this.trafficAllowed = allowed;
    }

    public void setCategoryFilter(String filter) {
        this.categoryFilter = filter;
    }

    public void setVideoUrl(String url) {
        this.videoUrl = url;
    }

    /**
     * Starts only once. Because stopRefresh clears the field, the next successful load starts a
     * new task.
     */
    private void startRefresh() {
        if (refreshTask == null) {
            refreshTask = new UpdateTask();
            refreshTask.startUpdates();
        }
    }

    public void stopRefresh() {
        if (refreshTask != null) {
            refreshTask.stopUpdates();
            refreshTask = null;
        }
    }

    /**
     * Fills videoUrl from the app package name if it was not set. When offline it goes straight to
     * the stored list and sends no request.
     */
    public void loadVideoList() {
        view.showLoading();
        if (TextUtils.isEmpty(videoUrl)) {
            videoUrl = UrlUtil.getVideoUrlByPackageName(ApkUtil.dealPackageName(App.get().packName));
        }

        if (!NetUtil.isNetActive()) {
            LogUtil.t("no net");
            loadLocalList();
            return;
        }
        UmengAnalytics.get().sendEvent("D6CA4A76A5564BBFED61845790B53F64");
        Call<VideoListBean> call = VideoApi.getApi().fetchVideoList(videoUrl, App.get().getPackageName(), "zh");
        call.enqueue(new BBCallback<VideoListBean>() {
            @Override
            protected void onSuccess(Call<VideoListBean> call, Response<VideoListBean> response) {
                if (TextUtils.equals(response.body().getStatus(), "1")) {
                    // Saves the raw data first, then reads it back from the store before
                    // filtering, so videoList reflects what the store returns.
                    store.saveList(response.body().getData());
                    videoList = filterByCategory(store.getList());
                    if (videoList != null && videoList.size() > 0) {
                        view.showList();
                        view.playIndex(0);
                        LogUtil.t("playVideoByIndex:" + 0);
                        startRefresh();
                    } else {
                        view.showEmpty();
                    }
                    UmengAnalytics.get().sendEvent("07C038067B05F32FF159F410E4C7A01B");
                } else {
                    // Any status other than "1" takes the failure path, which falls back to the
                    // stored list.
                    onFail("videolist response code:" + response.body().getStatus());
                }
            }

            @Override
            protected void onFail(String error) {
                LogUtil.t("onfail" + error);
                loadLocalList();
                UmengAnalytics.get().sendEvent("A26859EEA87AD3BA41B314AA2BA2E7C2", error);
            }
        });
    }

    /**
     * The offline fallback keeps only items already downloaded that also match the category. An
     * empty result shows an error.
     */
    private void loadLocalList() {
        if (store.getList() == null || store.getList().isEmpty()) {
            view.showError();
            return;
        }

        List<VideoItem> playableList = filterByCategory(filterPlayable(store.getList()));
        if (playableList.size() == 0) {
            view.showError();
        } else {
            videoList = playableList;
            view.showList();
            view.playIndex(0);
        }
    }

    private List<VideoItem> filterPlayable(List<VideoItem> list) {
        List<VideoItem> temp = new ArrayList<>();
        for (VideoItem item : list) {
            if (isPlayable(item)) {
                temp.add(item);
            }
        }
        return temp;
    }

    // Replaces items of the current list with the updated items that have the same id.
    private List<VideoItem> mergeVideoList(List<VideoItem> target) {
        // When there is no update, the current list is kept; when there is no current list, the
        // update is used as is. Otherwise videoList is changed in place, ids not already present
        // are not added, and old items with a null id are skipped. Example: ids [a,b] merged with
        // [b',c] give [a,b'].
        if (target == null || target.isEmpty()) {
            return videoList;
        }
        if (videoList == null || videoList.isEmpty()) {
            return target;
        }
        for (VideoItem old : videoList) {
            for (VideoItem updated : target) {
                if (old.getId() == null) continue;
                if (old.getId().equals(updated.getId())) {
                    videoList.set(videoList.indexOf(old), updated);
                }
            }
        }
        return videoList;
    }

    /**
     * With no filter the same list is returned, even if it is null. With a filter, a null list
     * gives a new empty list.
     */
    private List<VideoItem> filterByCategory(List<VideoItem> list) {
        if (TextUtils.isEmpty(categoryFilter)) {
            return list;
        }
        List<VideoItem> temp = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return temp;
        }

        for (VideoItem item : list) {
            if (TextUtils.equals(categoryFilter, item.getCategory())) {
                temp.add(item);
            }
        }
        return temp;
    }

    /**
     * Expects videoList to be loaded and cur to be in range. Lookup order: downloaded video URL,
     * downloaded list URL, network checks, then PCDN when a video URL exists, otherwise the list
     * URL.
     */
    public void playByIndex(int cur) {
        LogUtil.t("playByIndex:" + cur);
        view.showLoading();

        VideoItem curItem = getVideoList().get(cur);
        String videoUrl = curItem.getVideoUrl();
        String listUrl = curItem.getListUrl();

        if (TextUtils.isEmpty(listUrl) && TextUtils.isEmpty(videoUrl)) {
            view.showEmpty();
            return;
        }

        // Yields null when the URL has no slash, and getDownloadedPath then returns null.
        String url = getDownloadedPath(md5OfUrlTail(videoUrl));
        if (!TextUtils.isEmpty(url)) {
            view.playUrl(url);
            return;
        }

        String listPath = getDownloadedPath(md5OfPathTail(listUrl));
        if (!TextUtils.isEmpty(listPath)) {
            view.playUrl(listPath);
            return;
        }

        if (!NetUtil.isNetActive()) {
            view.showError();
            return;
        }

        if (NetUtil.isUseTraffic() && !trafficAllowed) {
            view.showTrafficPrompt();
            return;
        }

        if (!TextUtils.isEmpty(videoUrl)) {
            playPcdn(curItem);
        } else {
            playOnline(curItem);
        }
    }

    private String getDownloadedPath(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        DownloadInfo info = DownloadManager.get().getIqyMvInfo(null, fileName);
        // Only STATE_DONE counts as a finished download. The playable path is path plus fileType.
        if (info.state == DownloadInfo.STATE_DONE) {
            return info.path + info.fileType;
        } else {
            return null;
        }
    }

    /**
     * Hashes only the text after the last slash; for ".../v/a.mp4" the key is the MD5 of "a.mp4".
     * md5OfPathTail computes the same thing.
     */
    private String md5OfUrlTail(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl) || !videoUrl.contains("/")) {
            return null;
        }
        return MD5.md5For32BitLowercase(videoUrl.substring(videoUrl.lastIndexOf("/") + 1));
    }

    private String md5OfPathTail(String path) {
        if (TextUtils.isEmpty(path) || !path.contains("/")) {
            return null;
        }
        return MD5.md5For32BitLowercase(path.substring(path.lastIndexOf("/") + 1));
    }

    /**
     * Plays in order on WiFi, or on any active network when traffic is allowed. Otherwise it only
     * moves to items already downloaded.
     */
    public void playNext(int cur) {
        if (NetUtil.isWiFiActive() || (NetUtil.isNetActive() && trafficAllowed)) {
            playNextSequential(cur);
        } else {
            playNextPlayable(cur);
        }
    }

    private void playNextPlayable(int cur) {
        int size = getVideoList().size();
        for (int i = 0; i < size; i++) {
            // Walks forward and wraps around. For size 5 and cur 3 it visits 4, 0, 1, 2 and then 3
            // itself. With a category filter, reaching index 0 ends the playlist instead of
            // wrapping.
            int position = (i + cur + 1) % size;

            if (position == 0 && hasCategoryFilter()) {
                view.showPlaylistEnd();
                return;
            }

            if (isPlayable(getVideoList().get(position))) {
                view.playIndex(position);
                return;
            }
        }

        // Reached only when no item, including the current one, is downloaded.
        view.showError();
    }

    private void playNextSequential(int cur) {
        int position = (cur + 1);
        // For size 5 and cur 4, position 5 equals the size. A category filter then ends the
        // playlist; otherwise playback wraps to 0.
        if (position == getVideoList().size()) {
            if (hasCategoryFilter()) {
                view.showPlaylistEnd();
                return;
            }
            position = 0;
        }

        view.playIndex(position);
    }

    /**
     * Checks the network first. It reloads the list when nothing is loaded, otherwise it plays the
     * given position.
     */
    public void playAt(int position) {
        if (!NetUtil.isNetActive()) {
            view.showNoNet();
            return;
        }

        if (NetUtil.isUseTraffic() && !trafficAllowed) {
            view.showTrafficTip();
            return;
        }

        if (getVideoList() == null || getVideoList().size() == 0) {
            loadVideoList();
        } else {
            playByIndex(position);
        }
    }

    private void playPcdn(VideoItem curItem) {
        LogUtil.t("playPCDN");
        // Asks PCDN for a "vod" address of the video URL.
        String pcdnUrl = PcdnManager.PCDNAddress("vod", curItem.getVideoUrl());

        LogUtil.t("pcdn url:" + pcdnUrl);
        // Uses the same MD5 key that playByIndex looks up, so once this download finishes the item
        // plays locally.
        DownloadInfo info = DownloadManager.get().getIqyMvInfo(pcdnUrl, md5OfUrlTail(curItem.getVideoUrl()));
        DownloadManager.get().downloadVideo(info);
        view.onPlayUrl(pcdnUrl);
    }

    /**
     * Both outcomes are posted through UIUtil.postTaskSafely rather than run directly.
     */
    private void playOnline(VideoItem item) {
        final String listUrl = item.getListUrl();
        LogUtil.t("playOlVideoByVideoItemBean");
        if (TextUtils.isEmpty(listUrl)) {
            UIUtil.postTaskSafely(new Runnable() {
                @Override
                public void run() {
                    view.showError();
                }
            });
        } else {
            LogUtil.t("play ol listUrl");
            UIUtil.postTaskSafely(new Runnable() {
                @Override
                public void run() {
                    DownloadInfo info = DownloadManager.get().getIqyMvInfo(listUrl, md5OfPathTail(listUrl));
                    DownloadManager.get().downloadVideo(info);
                    view.onPlayUrl(listUrl);
                }
            });
        }
    }

    public void downloadAt(int position) {
        VideoItem item = getVideoList().get(position);
        // Keyed by the item's video key, not by the MD5 of its URL as playback lookups are.
        DownloadInfo info = DownloadManager.get().getIqyMvInfo(null, item.getVideoKey());
        DownloadManager.get().downloadVideo(info);
    }

    public List<VideoItem> getVideoList() {
        return videoList;
    }

    private boolean hasCategoryFilter() {
        return !TextUtils.isEmpty(categoryFilter);
    }

    /**
     * Returns -1 when no list is loaded, and 0 when the list has no playable item.
     */
    public int findFirstPlayable() {
        List<VideoItem> list = getVideoList();
        if (list == null) {
            return -1;
        }

        for (int i = 0; i < list.size(); i++) {
            if (isPlayable(list.get(i))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * A downloaded video URL wins. The list URL is checked only when the video URL has no finished
     * download.
     */
    public boolean isPlayable(VideoItem item) {
        String url = item.getVideoUrl();
        if (!TextUtils.isEmpty(url) && isDownloaded(md5OfUrlTail(url))) {
            return true;
        }

        if (!TextUtils.isEmpty(item.getListUrl())) {
            return isDownloaded(md5OfPathTail(item.getListUrl()));
        }
        return false;
    }

    private boolean isDownloaded(String key) {
        DownloadInfo info = DownloadManager.get().getIqyMvInfo(null, key);
        return info.state == DownloadInfo.STATE_DONE;
    }

    // Reloads the video list from the server every 20 minutes.
    @SuppressLint("HandlerLeak")
    private class UpdateTask extends Handler implements Runnable {
        private static final int UPDATE_INTERVAL_MS = 1200000;

        private Call<VideoListBean> updateCall;

        UpdateTask() {
        }

        /**
         * The first refetch happens after one full interval, not straight away.
         */
        void startUpdates() {
            LogUtil.t("UpdateTask start");
            postDelayed(this, UPDATE_INTERVAL_MS);
        }

        @Override
        public void run() {
            // Re-posts before requesting, so the schedule continues whatever the request outcome.
            postDelayed(this, UPDATE_INTERVAL_MS);
            requestUpdate();
        }

        /**
         * Cancels both the pending timer and any request still in flight.
         */
        void stopUpdates() {
            removeCallbacksAndMessages(null);
            if (updateCall != null) {
                updateCall.cancel();
                updateCall = null;
            }
        }

        /**
         * Each run replaces updateCall. On status "1" the data is saved and merged into videoList
         * without telling the view. Failures are only logged.
         */
        private void requestUpdate() {
            LogUtil.t("request");
            updateCall = VideoApi.getApi().fetchVideoList(videoUrl, App.get().getPackageName(), "zh");
            updateCall.enqueue(new BBCallback<VideoListBean>() {
                @Override
                protected void onSuccess(Call<VideoListBean> call, Response<VideoListBean> response) {
                    LogUtil.t("updatelist success");
                    if (TextUtils.equals(response.body().getStatus(), "1")) {
                        store.saveList(response.body().getData());
                        videoList = mergeVideoList(response.body().getData());
                    }
                }

                @Override
                protected void onFail(String error) {
                    LogUtil.t("updatelist fail");
                }
            });
        }
    }
}
