/*
 * Loads images from URLs into ImageViews with Glide, either unchanged or cropped to a circle,
 * using one resource as both placeholder and error image. The static block sets Glide's view tag
 * id before any load, animate chooses a cross-fade or no animation, and CircleTransform crops the
 * circle using Glide's bitmap pool.
 */
package com.valbevik.framework.image.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.ViewTarget;
import com.valbevik.framework.R;

/**
 * 图片加载(Glide)
 */
public class GlideUtil {

    static {
        // Glide使用自己的tag，ImageView和列表项的tag可以另作他用
        ViewTarget.setTagId(R.id.fx_glide_tag);
    }

    /**
     * 圆形图片
     *
     * @param url        地址
     * @param defaultRes 加载中和加载失败时显示的图片
     * @param isAnimate  是否淡入显示
     */
    public static void showRoundImage(Context context, String url, ImageView imageView, int defaultRes, boolean isAnimate) {
        // Glide.with(context) ties the request to that context's lifecycle, and into(imageView)
        // replaces any earlier request on the same view.
        DrawableRequestBuilder<String> builder = Glide.with(context).load(url)
                .placeholder(defaultRes)
                .error(defaultRes)
                .bitmapTransform(new CircleTransform(context));
        animate(builder, isAnimate).into(imageView);
    }

    /**
     * 原样显示图片
     *
     * @param url        地址
     * @param defaultRes 加载中和加载失败时显示的图片
     * @param isAnimate  是否淡入显示
     */
    public static void showNoneImage(Context context, String url, ImageView imageView, int defaultRes, boolean isAnimate) {
        DrawableRequestBuilder<String> builder = Glide.with(context).load(url)
                .placeholder(defaultRes)
                .error(defaultRes);
        animate(builder, isAnimate).into(imageView);
    }

    private static DrawableRequestBuilder<String> animate(DrawableRequestBuilder<String> builder, boolean isAnimate) {
        if (isAnimate) {
            return builder.crossFade();
        }
        // Without animation, the loaded image replaces the placeholder at once.
        return builder.dontAnimate();
    }

    /**
     * 居中裁剪成圆形
     */
    public static class CircleTransform extends BitmapTransformation {

        public CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Centre square crop: a 400x300 bitmap gives size 300, x 50 and y 0.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

            // A pooled bitmap of the same size is reused when one is available; otherwise a new
            // one is allocated.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader maps the square onto the result pixel for pixel; nothing is drawn outside
            // the circle.
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // For size 300 the circle has its centre at (150, 150) and radius 150.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache keys for the transformation, so it must be unique
            // and stable.
            return "com.valbevik.framework.image.util.GlideUtil.CircleTransform";
        }
    }
}
