/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no package registry serves.
 * Only the members the app calls. It opens no share screens and does no network work.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UMShareAPI {

    static final String TAG = "UMShareStandIn";
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * The real SDK hands the results of its platform screens back to them. The stand-in opens
     * none, so it only logs the result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }
}
