/*
 * Full-screen player page. It reads a file path from the intent, plays it in a VideoView that
 * fills the window, and closes itself when playback completes.
 */
package com.jalnoren.plugin.box.view;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * 盒子影片页面：全屏播放影片，播完关闭
 */
public class BoxMovieActivity extends Activity {

    /** 影片文件路径 */
    public static final String EXTRA_PATH = "path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The listener is set before start, so completion of even a very short clip ends the page.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        // The path comes from EXTRA_PATH; a missing extra reaches the VideoView as null.
        videoView.setVideoPath(getIntent().getStringExtra(EXTRA_PATH));
        videoView.start();
    }
}
