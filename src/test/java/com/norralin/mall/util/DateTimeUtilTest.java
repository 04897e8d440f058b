/*
 * Checks DateTimeUtil by fixed examples: date texts, differences in seconds and countdown texts.
 */
package com.norralin.mall.util;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilTest {

    @Test
    public void timestampsShowAsDateOrDateWithMinutes() {
        // Calendar months count from zero, so month 2 is shown as 03.
        String time = String.valueOf(new GregorianCalendar(2016, 2, 7, 14, 5).getTimeInMillis());
        assertEquals("2016.03.07", DateTimeUtil.formatTime(time));
        assertEquals("2016.03.07 14:05", DateTimeUtil.formatTimeTwo(time));
    }

    @Test
    public void differenceIsInWholeSeconds() {
        // The difference is first minus second in milliseconds, cut to whole seconds: 90500 ms
        // gives 90, and -5000 ms gives -5.
        assertEquals(90, DateTimeUtil.getTimeDifference("1000090500", "1000000000"));
        assertEquals(-5, DateTimeUtil.getTimeDifference("1000000000", "1000005000"));
    }

    @Test
    public void countdownTextUsesHoursOnlyFromOneHour() {
        // 8130 seconds give 2:15;30, with unpadded hours and a semicolon before the seconds; hours
        // do not wrap at 24, below one hour only minutes:seconds remain, and negatives show 00:00.
        assertEquals("2:15;30", DateTimeUtil.secToTime(2 * 3600 + 15 * 60 + 30));
        assertEquals("26:00;05", DateTimeUtil.secToTime(26 * 3600 + 5));
        assertEquals("59:59", DateTimeUtil.secToTime(3599));
        assertEquals("00:00", DateTimeUtil.secToTime(-3));
    }
}
