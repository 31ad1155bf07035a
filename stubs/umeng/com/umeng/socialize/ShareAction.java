/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no package registry serves.
 * Only the members the app calls. open() shows no share board and does no network work: it
 * logs the share as sent to the first platform of the display list and reports success to the
 * listener (onStart, then onResult).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        SHARE_MEDIA platform = displayList.length > 0 ? displayList[0] : null;
        Log.i(UMShareAPI.TAG, "share from " + activity.getClass().getSimpleName() + " to " + platform
                + ": title=" + web.getTitle() + " description=" + web.getDescription()
                + " url=" + web.toUrl() + " thumb=" + web.getThumbImage());
        if (listener != null) {
            listener.onStart(platform);
            listener.onResult(platform);
        }
    }
}
