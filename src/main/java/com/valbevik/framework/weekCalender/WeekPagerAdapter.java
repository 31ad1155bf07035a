/*
 * Supplies 1000 week pages around the selected date, building each as a WeekView whose Monday
 * comes from calendar and the page's distance from oneIndex. Week data handed in by position is
 * kept in datas, so a page destroyed and rebuilt by the pager shows it again, while views tracks
 * live pages so new data reaches them at once. Changing the date returns POSITION_NONE for every
 * page so all are rebuilt.
 */
package com.valbevik.framework.weekCalender;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 周课表的页：第 WeekCalenderPager.oneIndex 页是选中日期所在的周（周一到周日），
 * oneIndex + n 是 n 周之后。每页的课由 WeekCalenderPager.refreshItem 交进来。
 */
public class WeekPagerAdapter extends PagerAdapter {

    private final Context context;
    /** 选中的日期，各页的周从它算起 */
    private Calendar calendar;
    private OnWeekItemClick myItemClick;
    /** 回到月视图时清空，清空后不再按翻页取数据 */
    private boolean clean;
    /**
     * Only pages currently instantiated; entries are removed in destroyItem.
     */
    private final SparseArray<WeekView> views = new SparseArray<>();
    private final SparseArray<List<BeWeekReck>> datas = new SparseArray<>();

    public WeekPagerAdapter(Calendar calendar, Context context) {
        this.calendar = calendar;
        this.context = context;
    }

    public void setMyItemClick(OnWeekItemClick myItemClick) {
        this.myItemClick = myItemClick;
    }

    /**
     * 换一个选中的日期：各页的周重新算，已有的课清掉
     */
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * 选中的日期，yyyy-MM-dd（取某周的课时和周偏移一起发给服务器）
     */
    public String getTime() {
        // Formats the selected date, independent of the page being shown.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    /**
     * true：清空各页的课（回到月视图）；false：重新开始使用
     */
    public void cleanView(boolean clean) {
        this.clean = clean;
        if (clean) {
            datas.clear();
            for (int i = 0; i < views.size(); i++) {
                views.valueAt(i).setReck(null);
            }
        }
    }

    public boolean isClean() {
        return clean;
    }

    /**
     * 某一页这周的课
     */
    void setWeekData(int position, List<BeWeekReck> list) {
        // Stored even when the page is not alive, so instantiateItem picks it up later.
        datas.put(position, list);
        WeekView view = views.get(position);
        if (view != null) {
            view.setReck(list);
        }
    }

    void onReckClick(View view, BeWeekReck reck) {
        if (myItemClick != null) {
            myItemClick.onMyItemClick(view, reck);
        }
    }

    @Override
    public int getCount() {
        // 1000 pages: oneIndex 500 leaves 500 weeks back and 499 forward.
        return WeekCalenderPager.oneIndex * 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // After setCalendar every page shows other dates, so all pages are rebuilt.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Calendar monday = (Calendar) calendar.clone();
        // Monday is the first day: DAY_OF_WEEK 2 (Monday) goes back 0 days, 1 (Sunday) goes back 6.
        monday.add(Calendar.DATE, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        // Shifts by whole weeks: position 498 moves back 14 days.
        monday.add(Calendar.DATE, 7 * (position - WeekCalenderPager.oneIndex));
        WeekView view = new WeekView(context, this, monday, calendar);
        // No stored data gives null, which WeekBody shows as an empty grid.
        view.setReck(datas.get(position));
        container.addView(view);
        views.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Removes the entry only if it still maps to this view, so a newer view at the same
        // position is kept.
        if (views.get(position) == object) {
            views.remove(position);
        }
    }
}
