/*
 * Plain holder for what UmengShare sends: the title, description and link of a shared web page,
 * plus the drawable resource for its thumbnail.
 */
package com.valbevik.framework.platforms.umeng;

/**
 * 分享的内容：标题、文字、网址、缩略图资源
 */
public class BeShareContent {

    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    /**
     * Passed to UMImage as a resource id; stays 0 if never set.
     */
    private int thumbRes;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getThumbRes() {
        return thumbRes;
    }

    public void setThumbRes(int thumbRes) {
        this.thumbRes = thumbRes;
    }
}
