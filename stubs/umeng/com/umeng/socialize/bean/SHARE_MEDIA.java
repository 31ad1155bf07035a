/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no package registry serves.
 * Only the members the app calls.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE
}
