/*
 * Lays out one week's blocks as TextViews over a drawn grid of hour rows and seven day columns.
 * setReck rebuilds the children and widens the 8–18 range to cover every block. onMeasure turns
 * that range into a pixel height per hour, onLayout places each block by its day index and start
 * time, and onDraw paints the selected-day band, hour lines with labels and column lines. Each
 * child carries its BeWeekReck as its tag, which measure and layout read back.
 */
package com.valbevik.framework.weekCalender;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbevik.framework.R;

import java.util.List;

/**
 * 周课表的表格：左边一列是钟点，右边 7 列是周一到周日，每块课按开始、结束时间放在它那一天的列里。
 * 默认显示 8 点到 18 点，有更早或更晚的课就把范围放大。
 */
class WeekBody extends ViewGroup {

    private static final int DEFAULT_START_HOUR = 8;
    private static final int DEFAULT_END_HOUR = 18;

    private final WeekPagerAdapter adapter;
    /** 选中的那一天在这周的列（不在这周为 -1） */
    private final int selectedColumn;
    /** 默认每小时的高度 */
    private final int hourHeight;
    /** 实际每小时的高度：高度固定时按小时数平分 */
    private float hourPx;
    /**
     * Width of the hour-label column at the left; the seven day columns share the remaining width.
     */
    private final int timeWidth;
    private final Paint linePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint todayPaint = new Paint();
    private int startHour = DEFAULT_START_HOUR;
    private int endHour = DEFAULT_END_HOUR;

    WeekBody(Context context, WeekPagerAdapter adapter, int selectedColumn) {
        super(context);
        this.adapter = adapter;
        this.selectedColumn = selectedColumn;
        hourHeight = getResources().getDimensionPixelSize(R.dimen.fx_w_week_hour_height);
        hourPx = hourHeight;
        timeWidth = getResources().getDimensionPixelSize(R.dimen.fx_w_week_time_width);
        linePaint.setColor(getResources().getColor(R.color.fx_w_line));
        textPaint.setColor(getResources().getColor(R.color.fx_w_text_gray));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        todayPaint.setColor(getResources().getColor(R.color.fx_w_week_today));
        // A ViewGroup skips onDraw by default; without this the grid would not be drawn.
        setWillNotDraw(false);
    }

    /**
     * 换上这一周的课（null 为没有课）
     */
    void setReck(List<BeWeekReck> list) {
        removeAllViews();
        // Reset first so a week without early or late blocks shrinks back to the default range.
        startHour = DEFAULT_START_HOUR;
        endHour = DEFAULT_END_HOUR;
        if (list != null) {
            for (final BeWeekReck reck : list) {
                // Floors to the hour: a block starting 07:30 is 450 minutes, so startHour becomes
                // 7.
                startHour = Math.min(startHour, minutes(reck.getStartTime()) / 60);
                // Rounds up to the hour: an end of 18:10 is 1090 + 59 = 1149 minutes, and 1149 /
                // 60 = 19.
                endHour = Math.max(endHour, (minutes(reck.getEndTime()) + 59) / 60);
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tv.setTextColor(getResources().getColor(R.color.fx_w_white));
                tv.setBackgroundResource(R.color.fx_w_week_lesson);
                tv.setText(reck.getStartTime() + "\n" + reck.getEndTime());
                tv.setTag(reck);
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.onReckClick(v, reck);
                    }
                });
                addView(tv);
            }
        }
        requestLayout();
        invalidate();
    }

    /**
     * "HH:mm" 换成当天的分钟数
     */
    private static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }

    private float columnWidth() {
        return (getWidth() - timeWidth) / 7f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
            // An exact height is split over the hours: 600px for 8–18 gives 60px per hour.
            hourPx = (float) height / (endHour - startHour);
        } else {
            hourPx = hourHeight;
            height = (endHour - startHour) * hourHeight;
        }
        // Each block is 2px narrower than its column, matching the 1px inset in onLayout.
        int column = (width - timeWidth) / 7;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            BeWeekReck reck = (BeWeekReck) child.getTag();
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, column - 2), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(blockHeight(reck), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    private int blockHeight(BeWeekReck reck) {
        // With 60px per hour, 08:00–09:30 gives 90 × 60 / 60 = 90px; a 5-minute block would give
        // 5px and is raised to 15px.
        int duration = minutes(reck.getEndTime()) - minutes(reck.getStartTime());
        // A block is never shorter than a quarter hour, so it stays tappable.
        return (int) Math.max(hourPx / 4, duration * hourPx / 60);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        float column = columnWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            BeWeekReck reck = (BeWeekReck) child.getTag();
            int left = (int) (timeWidth + reck.getWeek() * column) + 1;
            // Offset from the first shown hour: with startHour 8 and 60px per hour, 09:30 is (570
            // − 480) × 60 / 60 = 90px down.
            int top = (int) ((minutes(reck.getStartTime()) - startHour * 60) * hourPx / 60);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float column = columnWidth();
        // Drawn before the lines so the grid stays visible over the band; -1 means the selected
        // day is not in this week.
        if (selectedColumn >= 0) {
            float left = timeWidth + selectedColumn * column;
            canvas.drawRect(left, 0, left + column, getHeight(), todayPaint);
        }
        for (int h = startHour; h <= endHour; h++) {
            float y = (h - startHour) * hourPx;
            canvas.drawLine(timeWidth, y, getWidth(), y, linePaint);
            if (h < endHour) {
                // Labels only for the hours that begin a row; ascent is negative, so the text sits
                // just below its line.
                canvas.drawText(String.format("%02d:00", h), timeWidth / 2f,
                        y - textPaint.ascent() + 2, textPaint);
            }
        }
        // Eight lines bound the seven columns, the first at the edge of the label column.
        for (int c = 0; c <= 7; c++) {
            float x = timeWidth + c * column;
            canvas.drawLine(x, 0, x, getHeight(), linePaint);
        }
    }
}
