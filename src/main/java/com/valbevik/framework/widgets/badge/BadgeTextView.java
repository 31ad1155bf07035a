/*
 * Text view that forwards the Badgeable calls to a badge drawer, which paints the badge after the
 * text in onDraw.
 */
package com.valbevik.framework.widgets.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带角标的TextView
 */
public class BadgeTextView extends TextView implements Badgeable {

    private final BadgeDrawer badge;

    public BadgeTextView(Context context) {
        this(context, null);
    }

    public BadgeTextView(Context context, AttributeSet attrs) {
        // Passing the platform textViewStyle attribute instead of 0 keeps the theme's default text
        // view styling, as a plain TextView would.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
