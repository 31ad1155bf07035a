/*
 * Builds one month page entirely in code: a year-month title, a row of weekday names, then rows of
 * seven cells. Each cell is a CheckableLayout holding a day-number TextView and an empty content
 * TextView. Cells for days of the month are kept in cells, with their items in the same order in
 * items. A click goes to the pager's onCellClicked, which holds the one checked cell across pages.
 * render passes each cell and its item to the pager's OnItemRender; it runs at construction and
 * again through CardPagerAdapter.renderAll.
 */
package com.valbevik.framework.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevik.framework.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 一个月的月历页：标题、星期行，下面每周一行、周一在前；本月以外的格子留空
 */
class CalendarCard extends LinearLayout {

    /**
     * Provides the shared renderer and click handling.
     */
    private final CalendarCardPager pager;
    /**
     * Parallel to items: index i in both lists is the same day, and padding cells are in neither.
     */
    private final List<CheckableLayout> cells = new ArrayList<>();
    private final List<CardGridItem> items = new ArrayList<>();

    /**
     * @param month 这个月的 1 号
     */
    CalendarCard(Context context, CalendarCardPager pager, Calendar month) {
        super(context);
        this.pager = pager;
        setOrientation(VERTICAL);

        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, dp(4), 0, dp(4));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setTextColor(getResources().getColor(R.color.fx_w_text));
        // Calendar months are 0-based, so 1 is added for display.
        title.setText(getResources().getString(R.string.fx_w_month_title,
                month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1));
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekRow = new LinearLayout(context);
        // Each name gets an equal-weight column, lining up with the seven equal-weight cells of
        // each grid row.
        for (String name : getResources().getStringArray(R.array.fx_w_week_names)) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, dp(4), 0, dp(4));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setTextColor(getResources().getColor(R.color.fx_w_text_gray));
            tv.setText(name);
            weekRow.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        Calendar today = Calendar.getInstance();
        int daysInMonth = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Monday is column 0: DAY_OF_WEEK 2 (Monday) gives 0, 1 (Sunday) gives 6.
        int firstColumn = (month.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Rows needed, rounded up: a month whose 1st falls on a Sunday (column 6) with 31 days
        // needs (6 + 31 + 6) / 7 = 6 rows; a 28-day month starting on Monday needs (0 + 28 + 6) /
        // 7 = 4.
        int rows = (firstColumn + daysInMonth + 6) / 7;
        int cellHeight = getResources().getDimensionPixelSize(R.dimen.fx_w_cal_cell_height);
        for (int r = 0; r < rows; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < 7; c++) {
                // With firstColumn 6, row 0 column 6 gives 0 + 6 - 6 + 1 = day 1; lower values and
                // values past daysInMonth are padding.
                int day = r * 7 + c - firstColumn + 1;
                CheckableLayout cell = newCell(context, cellHeight);
                if (day < 1 || day > daysInMonth) {
                    // INVISIBLE keeps the cell's weight so the other columns stay aligned, which
                    // GONE would not.
                    cell.setVisibility(INVISIBLE);
                } else {
                    Calendar date = Calendar.getInstance();
                    // clear zeroes every field, so the date holds only the day with no time part.
                    date.clear();
                    date.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), day);
                    final CardGridItem item = new CardGridItem(date);
                    TextView tvDay = (TextView) cell.getChildAt(0);
                    tvDay.setText(String.valueOf(day));
                    // Year and day-of-year together pick out today.
                    if (date.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                            && date.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                        tvDay.setTextColor(getResources().getColor(R.color.fx_w_main));
                        tvDay.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                    // Each listener captures its own final item.
                    cell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CalendarCard.this.pager.onCellClicked((CheckableLayout) v, item);
                        }
                    });
                    cells.add(cell);
                    items.add(item);
                }
                row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            // With a fixed page height the rows share it; otherwise each row takes its cells' height.
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        // Render at construction, so a page created after a renderer is set is drawn at once.
        render();
    }

    private CheckableLayout newCell(Context context, int cellHeight) {
        CheckableLayout cell = new CheckableLayout(context);
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        // Rows keep at least cellHeight when the page height is not fixed.
        cell.setMinimumHeight(cellHeight);
        cell.setPadding(dp(2), dp(2), dp(2), dp(2));
        cell.setBackgroundResource(R.drawable.fx_w_cal_cell_bg);
        TextView tvDay = new TextView(context);
        tvDay.setGravity(Gravity.CENTER);
        tvDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvDay.setTextColor(getResources().getColor(R.color.fx_w_text));
        // Child order is a contract: child 0 is the day number read back through getChildAt(0),
        // and child 1 is the content text left for the renderer.
        cell.addView(tvDay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView tvContent = new TextView(context);
        tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        cell.addView(tvContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return cell;
    }

    /**
     * 把本月的每一天交给 OnItemRender 画一遍
     */
    void render() {
        OnItemRender render = pager.getOnItemRender();
        // With no renderer, cells show only their day numbers.
        if (render == null) {
            return;
        }
        for (int i = 0; i < cells.size(); i++) {
            render.onRender(cells.get(i), items.get(i));
        }
    }

    private int dp(int value) {
        // dp to pixels, rounded: 4 dp at density 2.75 gives 11.0 + 0.5, truncated to 11.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
