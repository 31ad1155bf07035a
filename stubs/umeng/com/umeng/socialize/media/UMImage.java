/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no package registry serves.
 * Only the members the app calls. It keeps the image's resource id; nothing is uploaded.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    @Override
    public String toString() {
        return "UMImage(res " + resId + ")";
    }
}
