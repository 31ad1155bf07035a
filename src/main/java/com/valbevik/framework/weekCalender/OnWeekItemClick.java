/*
 * Callback to which WeekPagerAdapter forwards a tapped block's view and data.
 */
package com.valbevik.framework.weekCalender;

import android.view.View;

/**
 * 点了周课表里的一块
 */
public interface OnWeekItemClick {

    void onMyItemClick(View view, BeWeekReck reck);
}
