package com.umeng.socialize.media;

/**
 * Stand-in for the share SDK's web page to share (the SDK is not served). ShareAction reads the
 * address and the texts.
 */
public class UMWeb {

    public final String url;
    public String title;
    public String description;
    public UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
