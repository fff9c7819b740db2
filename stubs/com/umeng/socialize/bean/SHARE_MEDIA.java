package com.umeng.socialize.bean;

/**
 * Stand-in for the share SDK's platform list (the SDK is not served): the platforms the app names.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    WEIXIN_FAVORITE,
    QQ,
    QZONE,
    SINA
}
