/*
 * Read-only carrier of share parameters from the web page: target URL, platform tag list, dialog
 * title, image URL, page title and description. shareTagList stays one comma-separated string
 * here; splitting it and applying the empty-or-"0" default is left to whoever reads it.
 */
package com.jalnoren.bean;

/**
 * H5带过来的分享数据
 */
public class ShareDataBean {

    private boolean shareFromJs;
    // 分享的页面
    private String url;
    // 分享平台，逗号分隔："1"微信 "2"朋友圈 "3"QQ "4"QQ空间 "5"微博 "100"浏览器；空或"0"为默认
    private String shareTagList;
    // 分享弹窗标题
    private String title;
    private String imageUrl;
    private String webViewTitle;
    private String description;

    public boolean isShareFromJs() {
        return shareFromJs;
    }

    public String getUrl() {
        return url;
    }

    public String getShareTagList() {
        return shareTagList;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getWebViewTitle() {
        return webViewTitle;
    }

    public String getDescription() {
        return description;
    }
}
