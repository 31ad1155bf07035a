/*
 * Checks how TimeUtil formats millisecond times, given as text or as long, through its pattern
 * constants, its Chinese date form, start-to-end periods and mm:ss recording lengths. sameTime is
 * checked at day and at hour-minute precision.
 */
package com.valbevik.framework.time;

import org.junit.Test;

import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Times come as millisecond texts; the screens show them through these patterns. */
public class TimeUtilTest {

    /** 2016-09-01 08:30:05 local time. */
    private static final long T = new GregorianCalendar(2016, 8, 1, 8, 30, 5).getTimeInMillis();

    @Test
    public void patternsFormatMillisecondTexts() {
        String t = String.valueOf(T);
        assertEquals("2016-09-01 08:30:05", TimeUtil.timeFormat(t, TimeUtil.YYYYMMDDHHMMSS));
        assertEquals("2016-09-01 08:30", TimeUtil.timeFormat(t, TimeUtil.YYYYMMDDHHMM));
        assertEquals("2016-09-01", TimeUtil.timeFormat(t, TimeUtil.yyMD));
        assertEquals("08:30", TimeUtil.timeFormat(T, TimeUtil.HHmm));
        assertEquals("20160901", TimeUtil.timeFormat(T, TimeUtil.YYYYMD));
        assertEquals("2016年09月01日", TimeUtil.timeDateFormat(t));
        // The end time, 45 minutes after 08:30, appears only as 09:15, after the start's full date
        // and time.
        assertEquals("2016-09-01 08:30~09:15", TimeUtil.timePeriod(t, String.valueOf(T + 45 * 60000)));
        // A date text that is not a millisecond number gives an empty string, and so does null.
        assertEquals("", TimeUtil.timeFormat("2016-09-01", TimeUtil.yyMD));
        assertEquals("", TimeUtil.timeFormat((String) null, TimeUtil.yyMD));
        // 80999 ms is 80 whole seconds, which is 1 min 20 s; the remaining 999 ms are dropped.
        assertEquals("01:20", TimeUtil.getRecordingTimeFromMillis(80999));
    }

    @Test
    public void sameTimeComparesByThePattern() {
        long lastMinute = new GregorianCalendar(2016, 8, 1, 23, 59).getTimeInMillis();
        long nextDay = new GregorianCalendar(2016, 8, 2, 0, 0).getTimeInMillis();
        // 08:30 and 23:59 on the same day match at day precision but not at hour and minute.
        assertTrue(TimeUtil.sameTime(String.valueOf(T), lastMinute, TimeUtil.YYYYMD));
        // Two times one minute apart across midnight fall on different days.
        assertFalse(TimeUtil.sameTime(String.valueOf(lastMinute), nextDay, TimeUtil.YYYYMD));
        assertFalse(TimeUtil.sameTime(String.valueOf(T), lastMinute, TimeUtil.HHmm));
        // An empty time text does not match.
        assertFalse(TimeUtil.sameTime("", T, TimeUtil.YYYYMD));
    }
}
