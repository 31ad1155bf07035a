/*
 * Circular progress view. The constructor sets up three paints from resources, and setProgress
 * stores a percentage and schedules a redraw. onDraw then centers a square ring in the padded
 * area, draws a clockwise arc over it and writes the percentage in the middle. The ring fits the
 * smaller of the content width and height.
 */
package com.valbevik.framework.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valbevik.framework.R;

/**
 * 完成进度圆环：灰色底环上画出进度弧，中间写百分比
 */
public class TasksCompletedView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Read once in the constructor and used both as the stroke width of the two ring paints and to
     * shrink the radius.
     */
    private final float strokeWidth;
    /** 进度 0-100 */
    private int progress;

    public TasksCompletedView(Context context) {
        this(context, null);
    }

    public TasksCompletedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TasksCompletedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = getResources().getDimension(R.dimen.fx_w_ring_width);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(getResources().getColor(R.color.fx_w_ring_bg));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(getResources().getColor(R.color.fx_w_main));
        textPaint.setColor(getResources().getColor(R.color.fx_w_main));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置进度（百分比）
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // A stroke is centered on the oval's edge, so half its width lies outside the oval;
        // subtracting the full width before halving keeps the stroke inside the box. Example:
        // 200x200 content and a 10px stroke give radius 95, with the outer edge at 100.
        float radius = (size - strokeWidth) / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(oval, ringPaint);
        // The arc starts at twelve o'clock and runs clockwise.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, progressPaint);
        // The text size scales with the ring at 0.6 of the radius, so the label grows and shrinks
        // with the view.
        textPaint.setTextSize(radius * 0.6f);
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the glyphs are vertically centered on cy.
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", cx, baseline, textPaint);
    }
}
