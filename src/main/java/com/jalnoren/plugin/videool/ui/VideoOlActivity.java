/*
 * Plays a list of online videos with two ad systems layered on top. VideoPlaylist, built with this
 * activity, is asked to load, play and download entries, and the PlaylistView methods here present
 * its results. Every playback goes through startVideo, which shows overlay ads and holds the video
 * back while VideoAdOverlay reports a pre-roll through the VideoAdCallback methods. A single
 * status text doubles as a tappable prompt whose stored action runs once. RecommendAdHelper drives
 * a separate recommended-app slot through the inner RecommendAdSlot. curIndex, playingUrl,
 * preRollShowing and videoPaused are the state these callbacks and the click handler share.
 */
package com.jalnoren.plugin.videool.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalnoren.app.App;
import com.jalnoren.base.BaseActivity;
import com.jalnoren.plugin.videool.R;
import com.jalnoren.plugin.videool.ad.RecommendAdHelper;
import com.jalnoren.plugin.videool.ad.VideoAdOverlay;
import com.jalnoren.plugin.videool.ad.VideoPlaylist;
import com.jalnoren.plugin.videool.callback.VideoAdCallback;
import com.jalnoren.plugin.videool.dl.VideoListBean;
import com.jalnoren.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线视频界面：视频列表、播放、贴片广告和推荐应用广告位
 */
public class VideoOlActivity extends BaseActivity implements PlaylistView, VideoAdCallback, View.OnClickListener {

    public static final String EXTRA_CATEGORY = "category";
    /** 流量下打开应用商店前的家长验证 */
    public static final int REQUEST_VERIFY = 8413;

    private VideoPlaylist playlist;
    private VideoAdOverlay adOverlay;
    private RecommendAdHelper recommendAd;

    private View rootView;
    private VideoView videoView;
    private TextView stateView;
    private ListView listView;
    private View recommendLayout;
    private ImageView recommendImage;
    private ImageView recommendTag;

    /**
     * Position of the current video; list taps and playIndex set it, and the completion handler
     * and allowTraffic read it.
     */
    private int curIndex;
    /**
     * Stays null until the first startVideo, which lets togglePause ignore taps before anything
     * has played.
     */
    private String playingUrl;          // 前贴广告结束后播放
    /**
     * True from onPreRollShown until onPreRollFinished or onNoPreRoll; while it is set, startVideo
     * does not play and togglePause ignores taps.
     */
    private boolean preRollShowing;
    /**
     * Only togglePause sets it to true and startVideo resets it; the overlay reads it through
     * isVideoPaused.
     */
    private boolean videoPaused;
    private Runnable tipAction;         // 点提示后继续的操作

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videool_activity);
        rootView = findView(R.id.rl_video_root);
        videoView = (VideoView) findView(R.id.vv_video);
        stateView = (TextView) findView(R.id.tv_video_state);
        listView = (ListView) findView(R.id.lv_video_list);
        recommendLayout = findView(R.id.fl_recommend);
        recommendImage = (ImageView) findView(R.id.iv_recommend_ad);
        recommendTag = (ImageView) findView(R.id.iv_recommend_tag);
        videoView.setOnClickListener(this);
        stateView.setOnClickListener(this);
        recommendImage.setOnClickListener(this);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The current index is handed to the playlist to advance from; curIndex itself
                // changes only through a list tap or playIndex.
                playlist.playNext(curIndex);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before playAt so that the completion handler and allowTraffic refer to the
                // tapped row.
                curIndex = position;
                playlist.playAt(position);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no item click follows it.
                playlist.downloadAt(position);
                return true;
            }
        });

        // All helpers are created before loadVideoList, because its results can reach startVideo
        // and showState, which use adOverlay and stateView.
        playlist = new VideoPlaylist(this);
        playlist.setCategoryFilter(getIntent().getStringExtra(EXTRA_CATEGORY));
        adOverlay = new VideoAdOverlay(this, this, App.get().METADATA.getInt("DESIGN_WIDTH"),
                App.get().METADATA.getInt("DESIGN_HEIGHT"));
        recommendAd = new RecommendAdHelper(new RecommendAdSlot());
        recommendAd.show();
        playlist.loadVideoList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate; it undoes the timer pause set in onPause.
        adOverlay.setTimerPaused(false);
    }

    @Override
    protected void onPause() {
        adOverlay.setTimerPaused(true);
        recommendAd.stopAnim();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        playlist.stopRefresh();
        adOverlay.stopAudio();
        adOverlay.stopTimer();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 验证通过后打开应用商店
        if (requestCode == REQUEST_VERIFY && resultCode == Activity.RESULT_OK) {
            adOverlay.openAppMarket();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity; any other clicked view, such as those wired through
        // adOverlay.setClickListener(this), goes to adOverlay.onAdClick.
        if (v == videoView) {
            togglePause();
        } else if (v == stateView) {
            if (tipAction != null) {
                // Clearing before running makes the prompt one-shot, and it lets the action call
                // showState without its new action being wiped.
                Runnable action = tipAction;
                tipAction = null;
                action.run();
            }
        } else if (v == recommendImage) {
            recommendAd.handleClick(this);
        } else {
            adOverlay.onAdClick(v);
        }
    }

    /**
     * 点视频暂停或继续，暂停时展示暂停广告
     */
    private void togglePause() {
        // Taps before any video has started or during a pre-roll are ignored.
        if (playingUrl == null || preRollShowing) {
            return;
        }
        videoPaused = !videoPaused;
        if (videoPaused) {
            videoView.pause();
        } else {
            videoView.start();
        }
        // Called after the flag flips, so an isVideoPaused query from the overlay already sees the
        // new state.
        adOverlay.refreshPauseAd();
    }

    /**
     * 每个视频开始前展示贴片广告，有前贴广告时倒计时结束后再播放
     */
    private void startVideo(String url) {
        // Stored first because onPreRollFinished later plays this URL through playVideo.
        playingUrl = url;
        stateView.setVisibility(View.GONE);
        adOverlay.showAd();
        adOverlay.setClickListener(this);
        // When the overlay offers a background image, its file is decoded and set as the root view
        // background.
        if (adOverlay.hasBgImage()) {
            Bitmap bg = BitmapUtil.getBitmapFromPath(adOverlay.getBgImage());
            rootView.setBackgroundDrawable(new BitmapDrawable(getResources(), bg));
        }
        videoPaused = false;
        adOverlay.refreshPauseAd();
        // Read after showAd, so a pre-roll reported during showAd through onPreRollShown defers
        // playback to onPreRollFinished; otherwise the video plays at once.
        if (!preRollShowing) {
            playVideo();
        }
    }

    private void playVideo() {
        videoView.setVideoPath(playingUrl);
        videoView.start();
    }

    private void showState(int textId, Runnable action) {
        // Replaces any pending action; a null action makes the tip informational, so tapping it
        // does nothing.
        tipAction = action;
        stateView.setText(textId);
        stateView.setVisibility(View.VISIBLE);
    }

    /**
     * 同意使用流量后继续播放
     */
    private final Runnable allowTraffic = new Runnable() {
        @Override
        public void run() {
            // Shared by both traffic prompts: it allows traffic on the playlist first, then
            // retries playAt for curIndex.
            playlist.setTrafficAllowed(true);
            playlist.playAt(curIndex);
        }
    };

    // PlaylistView

    @Override
    public void showLoading() {
        showState(R.string.videool_loading, null);
    }

    @Override
    public void showList() {
        List<String> names = new ArrayList<>();
        // Row labels are item ids in list order, so a row position equals the index passed to
        // playAt.
        for (VideoListBean.VideoItem item : playlist.getVideoList()) {
            names.add(item.getId());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        stateView.setVisibility(View.GONE);
    }

    @Override
    public void playIndex(int index) {
        // curIndex is updated before delegating so that completion and traffic retries use this
        // index.
        curIndex = index;
        playlist.playByIndex(index);
    }

    @Override
    public void showEmpty() {
        showState(R.string.videool_empty, null);
    }

    @Override
    public void showError() {
        showState(R.string.videool_error, null);
    }

    @Override
    public void playUrl(String localPath) {
        startVideo(localPath);
    }

    @Override
    public void onPlayUrl(String streamUrl) {
        startVideo(streamUrl);
    }

    @Override
    public void showTrafficPrompt() {
        showState(R.string.videool_traffic, allowTraffic);
    }

    @Override
    public void showTrafficTip() {
        showState(R.string.videool_traffic, allowTraffic);
    }

    @Override
    public void showPlaylistEnd() {
        showState(R.string.videool_end, null);
    }

    @Override
    public void showNoNet() {
        showState(R.string.bb_network_error, null);
    }

    // VideoAdCallback

    @Override
    public void onNoPreRoll() {
        preRollShowing = false;
    }

    @Override
    public void onPreRollShown() {
        preRollShowing = true;
    }

    @Override
    public void onPreRollFinished() {
        // Cleared before playVideo so that pause taps work once the video runs.
        preRollShowing = false;
        playVideo();
    }

    @Override
    public boolean isVideoPaused() {
        return videoPaused;
    }

    /**
     * 推荐应用广告位
     */
    private class RecommendAdSlot implements AdView {

        @Override
        public void showTrafficTip() {
            // The tap action hides the status view itself and opens the recommended link instead
            // of replaying a video.
            showState(R.string.videool_traffic, new Runnable() {
                @Override
                public void run() {
                    stateView.setVisibility(View.GONE);
                    recommendAd.openLink();
                }
            });
        }

        @Override
        public void showNoNetTip() {
            showState(R.string.bb_network_error, null);
        }

        @Override
        public void showAd(String localImagePath, String appKey) {
            recommendImage.setImageBitmap(BitmapUtil.getBitmapFromPath(localImagePath));
            recommendLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideAd() {
            recommendLayout.setVisibility(View.GONE);
        }

        @Override
        public void setTagIcon(int resId) {
            recommendTag.setImageResource(resId);
            // Setting a tag also shows it; nothing in this class hides the tag view on its own.
            recommendTag.setVisibility(View.VISIBLE);
        }

        @Override
        public void animateAd(Animation animation) {
            recommendImage.startAnimation(animation);
        }
    }
}
