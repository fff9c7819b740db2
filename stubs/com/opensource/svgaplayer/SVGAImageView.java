package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for SVGAPlayer's view (the SVGA renderer is not served here). It draws nothing (a
 * transparent drawable once a movie is set) and steps through the movie's frames on the main
 * thread at its frame rate, calling the callback's onStep for every frame and onRepeat when the
 * last frame wraps to the first, so that the playing code's callbacks run.
 */
public class SVGAImageView extends ImageView {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private SVGACallback callback;

    private SVGAVideoEntity videoItem;

    private int frame;

    private boolean animating;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!animating || videoItem == null) {
                return;
            }
            frame++;
            if (frame >= videoItem.frames) {
                frame = 0;
                if (callback != null) {
                    callback.onRepeat();
                }
            }
            if (callback != null) {
                callback.onStep(frame, (frame + 1) / (double) videoItem.frames);
            }
            // Loops forever and never calls onPause or onFinished. SVGAPlayer calls onFinished
            // once its set loops end.
            if (animating) {
                handler.postDelayed(this, 1000 / videoItem.getFPS());
            }
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
        setImageDrawable(videoItem == null ? null : new ColorDrawable(Color.TRANSPARENT));
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Jumps to a frame; with andPlay it goes on from there.
     */
    public void stepToFrame(int frame, boolean andPlay) {
        if (videoItem == null) {
            return;
        }
        handler.removeCallbacks(step);
        this.frame = frame;
        animating = andPlay;
        if (animating) {
            handler.postDelayed(step, 1000 / videoItem.getFPS());
        }
    }

    public void stopAnimation() {
        handler.removeCallbacks(step);
        animating = false;
    }
}
