/*
 * A ViewPager of months backed by a CardPagerAdapter, created in the constructor and opened at its
 * INDEX page, the current month. It holds state shared by all pages: the click listener, the
 * renderer that each CalendarCard reads when rendering, and the one checked cell, which
 * onCellClicked swaps. onMeasure lets the pager wrap its content by measuring the pages and taking
 * the tallest.
 */
package com.valbevik.framework.calendar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 左右翻月的月历。第 getCardPagerAdapter().INDEX 页是本月。
 * 高度不固定时取页面内容的高度。
 */
public class CalendarCardPager extends ViewPager {

    private CardPagerAdapter cardPagerAdapter;
    private OnCellItemClick onCellItemClick;
    private OnItemRender onItemRender;
    private CheckableLayout checkedCell;

    public CalendarCardPager(Context context) {
        this(context, null);
    }

    public CalendarCardPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        cardPagerAdapter = new CardPagerAdapter(this);
        setAdapter(cardPagerAdapter);
        // Set after the adapter so the current month, not page 0, shows first.
        setCurrentItem(cardPagerAdapter.INDEX);
    }

    public CardPagerAdapter getCardPagerAdapter() {
        return cardPagerAdapter;
    }

    public void setOnCellItemClick(OnCellItemClick onCellItemClick) {
        this.onCellItemClick = onCellItemClick;
    }

    /**
     * 设置每天格子的绘制，已有的页马上重画
     */
    public void setOnItemReander(OnItemRender onItemRender) {
        this.onItemRender = onItemRender;
        // Pages already built are redrawn now; pages built later render themselves when created.
        refreshItem();
    }

    OnItemRender getOnItemRender() {
        return onItemRender;
    }

    /**
     * 数据变了，重画所有已建好的页
     */
    public void refreshItem() {
        cardPagerAdapter.renderAll();
    }

    /**
     * 翻到下一个月（true）或上一个月（false）
     */
    public void currentItem(boolean next) {
        // ViewPager clamps the target to the adapter's range, so the first and last pages simply
        // stay put.
        setCurrentItem(getCurrentItem() + (next ? 1 : -1), true);
    }

    /**
     * 点了某一天：这一格选中，上一次选中的取消
     */
    void onCellClicked(CheckableLayout cell, CardGridItem item) {
        if (checkedCell != null) {
            // The old cell is unchecked first, so only one cell is checked across all pages.
            checkedCell.setChecked(false);
        }
        cell.setChecked(true);
        checkedCell = cell;
        if (onCellItemClick != null) {
            onCellItemClick.onCellClick(cell, item);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass creates the pages; without an exact height the pager then takes the
        // tallest page's height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An exact height from the parent is kept as it is.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, tallestPageSpec(this, heightMeasureSpec));
        }
    }

    /**
     * An exact height spec of the pager's tallest page (within an AT_MOST bound); also used by
     * WeekCalenderPager.
     */
    public static int tallestPageSpec(ViewPager pager, int heightMeasureSpec) {
        // Exact inner width and an unbounded height let each attached page report its natural
        // height; only pages currently created are measured.
        int width = MeasureSpec.makeMeasureSpec(pager.getMeasuredWidth() - pager.getPaddingLeft()
                - pager.getPaddingRight(), MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            child.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        height += pager.getPaddingTop() + pager.getPaddingBottom();
        // An AT_MOST bound caps the result: a tallest page of 900 with a bound of 800 gives 800;
        // with UNSPECIFIED there is no cap.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        return MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    }
}
