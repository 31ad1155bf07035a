/*
 * Holds one host view's badge text and visibility and draws the badge on that view's canvas. The
 * host calls show or hide, each of which triggers a redraw. The host calls draw from its own
 * drawing pass after its content, so the badge lands on top.
 */
package com.valbevik.framework.widgets.badge;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.valbevik.framework.R;

/**
 * 角标的状态和绘制，三个角标控件共用：右上角一个红底白字的圆（文字长时为圆角条）
 */
class BadgeDrawer {

    private final View view;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float size;
    private String text;
    private boolean showing;

    BadgeDrawer(View view) {
        this.view = view;
        size = view.getResources().getDimension(R.dimen.fx_w_badge_size);
        bgPaint.setColor(view.getResources().getColor(R.color.fx_w_badge));
        textPaint.setColor(view.getResources().getColor(R.color.fx_w_white));
        textPaint.setTextSize(view.getResources().getDimension(R.dimen.fx_w_badge_text));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    void show(String badgeText) {
        text = badgeText;
        showing = true;
        // invalidate must run on the UI thread, so show and hide must as well.
        view.invalidate();
    }

    void hide() {
        showing = false;
        view.invalidate();
    }

    void draw(Canvas canvas) {
        if (!showing) {
            return;
        }
        // A null text draws an empty badge, which is a plain dot.
        String t = text == null ? "" : text;
        // The badge is at least size wide: short text gives a circle of diameter size, and longer
        // text gives a pill with size/4 of padding on each side. Example: size 16 and text 20 wide
        // give a width of 28.
        float width = Math.max(size, textPaint.measureText(t) + size / 2);
        // Drawn against the top-right corner, following the view's scroll offset.
        float right = view.getScrollX() + view.getWidth();
        // The canvas given to a view's drawing pass is shifted by its scroll, so adding scrollX
        // and scrollY keeps the badge at the visible corner.
        float top = view.getScrollY();
        rect.set(right - width, top, right, top + size);
        canvas.drawRoundRect(rect, size / 2, size / 2, bgPaint);
        float baseline = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(t, rect.centerX(), baseline, textPaint);
    }
}
