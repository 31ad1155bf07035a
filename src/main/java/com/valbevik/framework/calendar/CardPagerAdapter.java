/*
 * Maps page positions to months relative to now and keeps the pages that exist, so that renderAll
 * can redraw them. instantiateItem builds a CalendarCard for the month offset position − INDEX and
 * records it in cards; destroyItem removes it.
 */
package com.valbevik.framework.calendar;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

/**
 * 月历的页：第 INDEX 页是本月，INDEX + n 是 n 个月之后
 */
public class CardPagerAdapter extends PagerAdapter {

    /** 本月所在的页 */
    public final int INDEX = 1200;

    private final CalendarCardPager pager;
    private final SparseArray<CalendarCard> cards = new SparseArray<>();

    CardPagerAdapter(CalendarCardPager pager) {
        this.pager = pager;
    }

    @Override
    public int getCount() {
        // 2400 pages: 1200 months on either side of the current month.
        return INDEX * 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself serves as the page's key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Calendar month = Calendar.getInstance();
        // Moving to day 1 before adding months keeps day-of-month clamping from shifting the
        // month, and CalendarCard expects the 1st.
        month.set(Calendar.DAY_OF_MONTH, 1);
        // Position 1201 is next month and 1199 the previous one.
        month.add(Calendar.MONTH, position - INDEX);
        CalendarCard card = new CalendarCard(container.getContext(), pager, month);
        container.addView(card);
        cards.put(position, card);
        return card;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Keeps cards limited to live pages, so renderAll skips destroyed ones.
        cards.remove(position);
    }

    /**
     * 重画已经建好的每一页
     */
    void renderAll() {
        for (int i = 0; i < cards.size(); i++) {
            cards.valueAt(i).render();
        }
    }
}
