/*
 * Builds a web-page share from a BeShareContent and opens the share panel, limited to WeChat,
 * WeChat Moments, QQ and QZone. The result for the chosen platform comes back through the
 * listener, which shows a toast for success, failure or cancel.
 */
package com.valbevik.framework.platforms.umeng;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.valbevik.framework.R;

/**
 * 友盟分享：把内容作为网页分享到微信、朋友圈、QQ、QQ空间，结果用 Toast 提示
 */
public class UmengShare {

    public void shartShare(final Activity activity, BeShareContent content) {
        UMWeb web = new UMWeb(content.getShareUrl());
        web.setTitle(content.getShareTitle());
        web.setDescription(content.getShareContent());
        // The activity is both the host of the share panel and the Context for the thumbnail image
        // and the toasts.
        web.setThumb(new UMImage(activity, content.getThumbRes()));
        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        Toast.makeText(activity, R.string.fx_w_share_ok, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        Toast.makeText(activity, R.string.fx_w_share_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        Toast.makeText(activity, R.string.fx_w_share_cancel, Toast.LENGTH_SHORT).show();
                    }
                })
                .open();
    }
}
