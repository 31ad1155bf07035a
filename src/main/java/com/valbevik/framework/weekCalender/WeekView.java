/*
 * Builds one week page as a vertical stack: a title with the Monday–Sunday date range, a header
 * row of day names and dates, and a WeekBody grid. While building the header it finds which
 * column, if any, holds the selected date and passes that to the body for highlighting. Block data
 * goes straight to the body through setReck.
 */
package com.valbevik.framework.weekCalender;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevik.framework.R;

import java.util.Calendar;
import java.util.List;

/**
 * 一周的页：标题（起止日期）、星期和日期行、课表表格
 */
class WeekView extends LinearLayout {

    private final WeekBody body;

    /**
     * @param monday   这一周的周一
     * @param selected 选中的那一天，在这周里时它那一列加底色
     */
    WeekView(Context context, WeekPagerAdapter adapter, Calendar monday, Calendar selected) {
        super(context);
        setOrientation(VERTICAL);
        Calendar sunday = (Calendar) monday.clone();
        sunday.add(Calendar.DATE, 6);

        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, dp(8), 0, dp(8));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(getResources().getColor(R.color.fx_w_text));
        // Calendar.MONTH is zero-based, hence the + 1 here and in each header cell.
        title.setText(getResources().getString(R.string.fx_w_week_title,
                monday.get(Calendar.MONTH) + 1, monday.get(Calendar.DAY_OF_MONTH),
                sunday.get(Calendar.MONTH) + 1, sunday.get(Calendar.DAY_OF_MONTH)));
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int selectedColumn = -1;
        LinearLayout header = new LinearLayout(context);
        // Empty cell as wide as the body's time column, so the day headers line up over the grid's
        // columns.
        header.addView(new TextView(context), new LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.fx_w_week_time_width), LayoutParams.WRAP_CONTENT));
        String[] names = getResources().getStringArray(R.array.fx_w_week_names);
        Calendar day = (Calendar) monday.clone();
        for (int i = 0; i < 7; i++) {
            // Compares year and day of year so the time of day on either calendar does not matter.
            boolean isSelected = day.get(Calendar.YEAR) == selected.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == selected.get(Calendar.DAY_OF_YEAR);
            if (isSelected) {
                selectedColumn = i;
            }
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, dp(4), 0, dp(4));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setTextColor(getResources().getColor(isSelected ? R.color.fx_w_main : R.color.fx_w_text_gray));
            tv.setText(getResources().getString(R.string.fx_w_week_day, names[i],
                    day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)));
            // Equal weights give seven equal cells, matching WeekBody's equal columns.
            header.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            day.add(Calendar.DATE, 1);
        }
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // selectedColumn is still -1 when the selected date falls outside this week.
        body = new WeekBody(context, adapter, selectedColumn);
        // With a fixed page height the table fills what is left; otherwise it takes its own height.
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    void setReck(List<BeWeekReck> list) {
        body.setReck(list);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 3dp at density 1.5 is 4.5 + 0.5, so 5px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
