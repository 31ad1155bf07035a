/*
 * Checks TeacherUtil's static helpers as plain JUnit, with no Robolectric or server. It covers
 * divider backgrounds, turning lesson times into week cells, badges, file types and icons, and the
 * name length check. The helpers return values or call into an interface, so the tests only
 * compare results.
 */
package cn.miverix.teacher.util;

import org.junit.Test;

import java.util.Calendar;
import java.util.Collections;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.myclass.bean.BeLesson;

import com.google.gson.Gson;
import com.valbevik.framework.weekCalender.BeWeekReck;
import com.valbevik.framework.widgets.badge.Badgeable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** TeacherUtil's rules that the home, function and file screens rest on. */
public class TeacherUtilTest {

    @Test
    public void cellsLessonsAndBadges() {
        // Position 0 gets all_bg_line2, and positions 2 and 5 get all_bg_line1.
        assertEquals(R.drawable.all_bg_line2, TeacherUtil.getDividerBg(0));
        assertEquals(R.drawable.all_bg_line1, TeacherUtil.getDividerBg(2));
        assertEquals(R.drawable.all_bg_line1, TeacherUtil.getDividerBg(5));

        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.SEPTEMBER, 2, 8, 30); // a Monday
        // Each pass moves the same time to the next day, so seven days starting on Monday must
        // land in week columns 0 to 6.
        for (int column = 0; column < 7; column++, day.add(Calendar.DATE, 1)) {
            // Gson reads single-quoted values and bare keys leniently. The times go in as
            // millisecond strings, and the end is 2700000 ms, which is 45 minutes, later. So 08:30
            // becomes the cell 08:30~09:15.
            BeLesson lesson = new Gson().fromJson("{startTime:'" + day.getTimeInMillis() + "',endTime:'"
                    + (day.getTimeInMillis() + 2700000) + "'}", BeLesson.class);
            BeWeekReck reck = TeacherUtil.beLessonTObeWeek(Collections.singletonList(lesson)).get(0);
            assertEquals(column, reck.getWeek());
            assertEquals("08:30~09:15", reck.getStartTime() + "~" + reck.getEndTime());
        }

        // A one-element array lets the anonymous Badgeable record what it was last told.
        final String[] badge = new String[1];
        Badgeable view = new Badgeable() {
            public void showTextBadge(String text) {
                badge[0] = text;
            }

            public void hiddenBadge() {
                badge[0] = null;
            }
        };
        // A negative count is still shown as text ("-1"). Only 0 hides the badge.
        TeacherUtil.setBadge(view, -1);
        assertEquals("-1", badge[0]);
        TeacherUtil.setBadge(view, 0);
        assertNull(badge[0]);
    }

    @Test
    public void fileTypesIconsAndNameLength() {
        // txt is type 1 and wps is type 8. An unknown extension such as zip gives -1, which maps
        // to the swyywk_no icon.
        assertEquals(1, TeacherUtil.getFileType("a.txt"));
        assertEquals(8, TeacherUtil.getFileType("a.wps"));
        assertEquals(-1, TeacherUtil.getFileType("a.zip"));
        assertEquals(R.drawable.ico_file_txt_big, TeacherUtil.getFileIcon("a.txt"));
        assertEquals(R.drawable.swyywk_page, TeacherUtil.getFileTypeIcon(7));
        assertEquals(R.drawable.swyywk_no, TeacherUtil.getFileTypeIcon(-1));
        // The boolean picks a different icon set: type 8 with false gives ico_file_swf, and type 7
        // with true gives ico_file_no_big.
        assertEquals(R.drawable.ico_file_swf, TeacherUtil.getFileRes(TeacherUtil.getFileType("a.wps"), false));
        assertEquals(R.drawable.ico_file_no_big, TeacherUtil.getFileRes(7, true));

        // "王丽" and "ab王丽cd" are accepted, while "王老师王老师" and "abcde" are refused.
        assertTrue(TeacherUtil.loginUserLenght("王丽"));
        assertTrue(TeacherUtil.loginUserLenght("ab王丽cd"));
        assertFalse(TeacherUtil.loginUserLenght("王老师王老师"));
        assertFalse(TeacherUtil.loginUserLenght("abcde"));
    }
}
