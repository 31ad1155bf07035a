/*
 * Image view that forwards the Badgeable calls to a badge drawer. The badge is drawn in onDraw
 * after the image, so it is painted over the image at the top-right corner.
 */
package com.valbevik.framework.widgets.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带角标的ImageView
 */
public class BadgeImageView extends ImageView implements Badgeable {

    private final BadgeDrawer badge;

    public BadgeImageView(Context context) {
        this(context, null);
    }

    public BadgeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The drawer is created after super returns because its constructor reads resources
        // through this view.
        badge = new BadgeDrawer(this);
    }

    @Override
    public void showTextBadge(String badgeText) {
        badge.show(badgeText);
    }

    @Override
    public void hiddenBadge() {
        badge.hide();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        badge.draw(canvas);
    }
}
