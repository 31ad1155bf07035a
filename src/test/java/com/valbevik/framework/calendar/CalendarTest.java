/*
 * Checks two calendar pagers under Robolectric. The month card pager opens on its INDEX page,
 * which shows the current month: each day is rendered once as a midnight date in a Monday-first
 * week row, and only the last clicked cell stays checked. The week pager adapter reports its
 * selected day as yyyy-MM-dd and shows the Monday-to-Sunday range that contains it. Each test sets
 * the pager as the activity's content and calls idle() before asserting. The render and click
 * callbacks fill lists and a one-slot array that the assertions read afterwards.
 */
package com.valbevik.framework.calendar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbevik.framework.weekCalender.WeekCalenderPager;
import com.valbevik.framework.weekCalender.WeekPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import static cn.miverix.teacher.ServerSupport.click;
import static cn.miverix.teacher.ServerSupport.findText;
import static cn.miverix.teacher.ServerSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** What FrIndex rests on: the month pages around INDEX and the week adapter's selected day. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /**
     * JUnit 4 creates a new instance of the class for each test method, so each test gets its own
     * set-up activity and content view.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void theIndexPageIsThisMonthWithItsDaysFromMonday() {
        CalendarCardPager pager = new CalendarCardPager(activity);
        activity.setContentView(pager);
        final List<CheckableLayout> cells = new ArrayList<>();
        final List<Calendar> days = new ArrayList<>();
        final Calendar now = Calendar.getInstance();
        // Keeps only cells whose date falls in the current month, so days of any other month that
        // the card renders are skipped; cells and days stay index-aligned.
        pager.setOnItemReander(new OnItemRender() {
            @Override
            public void onRender(CheckableLayout v, CardGridItem item) {
                if (item.getDate().get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                    cells.add(v);
                    days.add(item.getDate());
                }
            }
        });
        // A single-element array lets the anonymous listener record the last clicked item, since a
        // captured local must be effectively final.
        final CardGridItem[] clicked = new CardGridItem[1];
        pager.setOnCellItemClick(new OnCellItemClick() {
            @Override
            public void onCellClick(View v, CardGridItem item) {
                clicked[0] = item;
            }
        });
        // Runs the main looper so the pager can lay out and render its pages before anything is
        // checked.
        idle();
        assertEquals(pager.getCardPagerAdapter().INDEX, pager.getCurrentItem());
        // There must be exactly one rendered cell per day of this month, for example 30 in a
        // 30-day month.
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), days.size());
        for (int i = 0; i < days.size(); i++) {
            Calendar d = days.get(i);
            assertEquals(i + 1, d.get(Calendar.DAY_OF_MONTH));
            // The sum is zero only when hour, minute and second are each zero, which means every
            // date is at midnight.
            assertEquals(0, d.get(Calendar.HOUR_OF_DAY) + d.get(Calendar.MINUTE) + d.get(Calendar.SECOND));
            assertEquals(String.valueOf(i + 1), ((TextView) cells.get(i).getChildAt(0)).getText().toString());
            assertTrue(cells.get(i).getChildAt(1) instanceof TextView);
            // The week row holds the day in its weekday's column, Monday first.
            ViewGroup row = (ViewGroup) cells.get(i).getParent();
            // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. (d + 5) % 7 maps Monday (2) to column
            // 0 and Sunday (1) to column 6; Wednesday (4) gives 9 % 7 = 2.
            assertEquals((d.get(Calendar.DAY_OF_WEEK) + 5) % 7, row.indexOfChild(cells.get(i)));
        }
        // The title is the year, 年, the month number and 月; MONTH is zero-based, hence the +1.
        assertNotNull(findText(pager, now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月"));

        // Cell index i holds day i + 1, so index 2 is the 3rd and index 4 is the 5th.
        click(cells.get(2));
        assertEquals(3, clicked[0].getDate().get(Calendar.DAY_OF_MONTH));
        click(cells.get(4));
        assertEquals(5, clicked[0].getDate().get(Calendar.DAY_OF_MONTH));
        // The second click moves the checked state, so the earlier cell is no longer checked.
        assertTrue(cells.get(4).isChecked());
        assertFalse(cells.get(2).isChecked());

        // Page INDEX + n is n months on.
        now.add(Calendar.MONTH, -13);
        // now has already been moved 13 months back, so the expected title is built from it.
        // Thirteen months always crosses a year boundary: a current March gives February of the
        // year before.
        pager.setCurrentItem(pager.getCardPagerAdapter().INDEX - 13, false);
        idle();
        assertNotNull(findText(pager, now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月"));
    }

    @Test
    public void theWeekAdapterSendsTheSelectedDayAndItsWeekIsShownFirst() {
        WeekCalenderPager pager = new WeekCalenderPager(activity);
        activity.setContentView(pager);
        // GregorianCalendar months are zero-based, so (2016, 8, 1) is Thursday, 1 September 2016.
        WeekPagerAdapter adapter = new WeekPagerAdapter(new GregorianCalendar(2016, 8, 1), activity);
        pager.setAdapter(adapter);
        pager.setCurrentItem(WeekCalenderPager.oneIndex);
        idle();
        assertEquals("2016-09-01", adapter.getTime());
        // Weeks run Monday to Sunday, so Thursday 1 September falls in the week of 29 August to 4
        // September.
        assertNotNull(findText(pager, "8月29日 - 9月4日"));

        // Replacing the calendar must refresh the shown page without setting the item again. 1
        // January 2017 is a Sunday, the last day of the week that starts on Monday 26 December.
        adapter.setCalendar(new GregorianCalendar(2017, 0, 1));
        idle();
        assertEquals("2017-01-01", adapter.getTime());
        assertNotNull(findText(pager, "12月26日 - 1月1日"));
    }
}
