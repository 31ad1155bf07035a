package com.valbevik.framework.weekCalender;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.valbevik.framework.calendar.CalendarCardPager;

import java.util.List;

/**
 * 左右翻周的周课表（适配器为 WeekPagerAdapter）。第 oneIndex 页是选中日期所在的周。
 * 高度不固定时取页面内容的高度。
 */
public class WeekCalenderPager extends ViewPager {

    /** 选中日期所在的周的页 */
    public static final int oneIndex = 500;

    public WeekCalenderPager(Context context) {
        super(context);
    }

    public WeekCalenderPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 当前页这一周的课（null 为没有课）
     */
    public void refreshItem(List<BeWeekReck> list) {
        ((WeekPagerAdapter) getAdapter()).setWeekData(getCurrentItem(), list);
    }

    /**
     * 翻到下一周（true）或上一周（false）
     */
    public void currentItem(boolean next) {
        setCurrentItem(getCurrentItem() + (next ? 1 : -1), true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass creates the pages; without an exact height the pager then takes the
        // tallest page's height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, CalendarCardPager.tallestPageSpec(this, heightMeasureSpec));
        }
    }
}
