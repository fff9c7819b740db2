package com.opensource.svgaplayer;

/**
 * Stand-in for SVGAPlayer's playback callback (the SVGA renderer is not served here).
 */
public interface SVGACallback {

    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
