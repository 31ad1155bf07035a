/*
 * Linear layout that forwards the Badgeable calls to a badge drawer and paints the badge in
 * dispatchDraw.
 */
package com.valbevik.framework.widgets.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 带角标的LinearLayout，角标画在子控件之上
 */
public class BadgeLinearLayout extends LinearLayout implements Badgeable {

    private final BadgeDrawer badge;

    public BadgeLinearLayout(Context context) {
        this(context, null);
    }

    public BadgeLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super.dispatchDraw puts the badge above the children. onDraw runs before
        // the children and may be skipped for a layout with no background.
        super.dispatchDraw(canvas);
        badge.draw(canvas);
    }
}
