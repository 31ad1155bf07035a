/*
 * Callback for a tap on a day; v is the tapped cell, already checked by the pager.
 */
package com.valbevik.framework.calendar;

import android.view.View;

/**
 * 点了月历上的某一天
 */
public interface OnCellItemClick {

    void onCellClick(View v, CardGridItem item);
}
