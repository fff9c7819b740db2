package com.opensource.svgaplayer;

/**
 * Stand-in for SVGAPlayer's parsed animation: only the frame rate and frame count of the movie,
 * no images or shapes (the renderer is not served here).
 */
public class SVGAVideoEntity {

    private final int fps;

    final int frames;

    private boolean antiAlias;

    SVGAVideoEntity(int fps, int frames) {
        this.fps = fps;
        this.frames = frames;
    }

    public int getFPS() {
        return fps;
    }

    /**
     * Stored only; nothing is drawn.
     */
    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }
}
