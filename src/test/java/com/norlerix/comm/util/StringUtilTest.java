/*
 * Pins StringUtil's rules for date wording, durations, phone numbers, email, number parsing and
 * blanks. Checks that depend on the clock run through atNoon. It sets a default zone in which the
 * current instant is 12:00:30 local time and runs the body on a fresh thread, and restoreZone puts
 * back the saved zone after each test. fmt builds expected strings under the same shifted zone, so
 * the expectations move with the clock.
 */
package com.norlerix.comm.util;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The date, phone and number rules of StringUtil. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    /**
     * Milliseconds in one day.
     */
    private static final long DAY = 86400000L;
    /**
     * Captured when the test instance is built, before any test swaps the zone, so restoreZone can
     * put it back.
     */
    private final TimeZone saved = TimeZone.getDefault();
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    /**
     * Runs the checks in a zone in which it is now 12:00:30, so "today" never crosses midnight,
     * on a new thread, because StringUtil keeps one date format (with the zone of its making) a thread.
     */
    private static void atNoon(final Check check) throws Throwable {
        final long now = System.currentTimeMillis();
        // now % DAY is the time since UTC midnight, so the offset moves local time to 12:00:30;
        // e.g. 03:00:00 UTC is 10800000 ms, giving 43230000 - 10800000 = 32430000 ms, or +9:00:30.
        TimeZone.setDefault(new SimpleTimeZone((int) (12 * 3600000L + 30000 - now % DAY), "noon"));
        // A one-element array carries the worker thread's failure out, since a lambda can only
        // capture effectively final locals.
        final Throwable[] failed = new Throwable[1];
        Thread t = new Thread(() -> {
            try {
                // now is read once before the zone changes, so every check in the body uses the
                // same instant.
                check.run(now);
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        t.start();
        // Joining first means failed[0] is set before it is read; rethrowing it makes an assertion
        // failure on the worker fail the test.
        t.join();
        if (failed[0] != null) throw failed[0];
    }

    private interface Check {
        void run(long now) throws Exception;
    }

    private static String fmt(String pattern, long t) {
        // A new format on each call, so it always uses the default zone and locale in force at
        // that moment.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(t));
    }

    @Test
    public void todayIsToldByTheHourAndAgo() throws Throwable {
        atNoon(now -> {
        // now is 12:00:30, so it reads as afternoon; a minute earlier is 11:59:30, which reads as
        // morning.
        assertEquals("下午", StringUtil.friendly_time(ctx, new Date(now)));
        assertEquals("上午", StringUtil.friendly_time(ctx, new Date(now - 60000)));
        // A day earlier is no longer today, so the plain short date is shown instead of a half-day
        // word.
        assertEquals(fmt("yy-MM-dd", now - DAY), StringUtil.friendly_time(ctx, new Date(now - DAY)));
        // Even 20 seconds reports as one minute; 59 min 59 s stays at 59 minutes, and 3 h 1 min
        // counts whole hours.
        assertEquals("1分钟前", StringUtil.friendly_time_1(ctx, new Date(now - 20000)));
        assertEquals("59分钟前", StringUtil.friendly_time_1(ctx, new Date(now - 59 * 60000 - 59000)));
        assertEquals("3小时前", StringUtil.friendly_time_1(ctx, new Date(now - 3 * 3600000 - 60000)));
        // Two hours back is 10:00:30, still today, so the word for today is shown with the time.
        assertEquals("今天 " + fmt("HH:mm", now - 7200000), StringUtil.friendly_time_2(ctx, new Date(now - 7200000)));
        assertEquals("Unknown", StringUtil.friendly_time_2(ctx, null));
        });
    }

    @Test
    public void earlierDaysAreCounted() throws Throwable {
        atNoon(now -> {
        // One and two days back get their own words, ten days is counted, and eleven days falls
        // back to a full date and time.
        assertEquals("昨天", StringUtil.friendly_time_1(ctx, new Date(now - DAY)));
        assertEquals("前天", StringUtil.friendly_time_1(ctx, new Date(now - 2 * DAY)));
        assertEquals("10天前", StringUtil.friendly_time_1(ctx, new Date(now - 10 * DAY)));
        assertEquals(fmt("yy年MM月dd日 HH:mm", now - 11 * DAY), StringUtil.friendly_time_1(ctx, new Date(now - 11 * DAY)));
        assertEquals("昨天 " + fmt("HH:mm", now - DAY), StringUtil.friendly_time_2(ctx, new Date(now - DAY)));
        // friendly_time_2 has no word for two days back, so that goes straight to the full date.
        assertEquals(fmt("yy年MM月dd日 HH:mm", now - 2 * DAY), StringUtil.friendly_time_2(ctx, new Date(now - 2 * DAY)));
        });
    }

    @Test
    public void datesAndDurations() throws Throwable {
        atNoon(now -> {
        // isToday takes a full timestamp; a string in another layout is never today, and toDate
        // returns null for it.
        assertTrue(StringUtil.isToday(fmt("yyyy-MM-dd HH:mm:ss", now)));
        assertFalse(StringUtil.isToday(fmt("yyyy-MM-dd HH:mm:ss", now - DAY)));
        assertFalse(StringUtil.isToday("2020/01/01"));
        assertNull(StringUtil.toDate("2020/01/01"));
        // getToday is today's date as the number yyyyMMdd.
        assertEquals(Long.parseLong(fmt("yyyyMMdd", now)), StringUtil.getToday());
        });
        // 90061 s = 86400 + 3600 + 60 + 1, one of each unit; in 3601 the zero minutes are omitted,
        // and 0 gives an empty string.
        assertEquals("1天1小时1分1秒", StringUtil.friendly_second(ctx, 90061));
        assertEquals("1小时1秒", StringUtil.friendly_second(ctx, 3601));
        assertEquals("", StringUtil.friendly_second(ctx, 0));
    }

    @Test
    public void phonesNumbersAndBlanks() {
        // A leading 00 is dropped, leaving an 11-digit mobile number; a landline starting 0831 is
        // not a phone and stays as written.
        assertTrue(StringUtil.IsPhone("0013800138000"));
        assertEquals("13800138000", StringUtil.GetRelTel("0013800138000"));
        assertFalse(StringUtil.IsPhone("08312345678"));
        assertEquals("0831-2345678", StringUtil.GetRelTel("0831-2345678"));
        assertTrue(StringUtil.isEmail("zhang.san@yb.gov.cn"));
        assertFalse(StringUtil.isEmail("zhangsan@"));
        // The Object overload gives 0 for null, and "1.5" is not an integer, so the given default
        // of 5 is returned.
        assertEquals(12, StringUtil.toInt((Object) "12"));
        assertEquals(0, StringUtil.toInt((Object) null));
        assertEquals(5, StringUtil.toInt("1.5", 5));
        // A whitespace-only string counts as empty, but "0" does not.
        assertTrue(StringUtil.isNullOrEmpty(" \t"));
        assertFalse(StringUtil.isNullOrEmpty("0"));
        assertTrue(StringUtil.equals(null, null));
        assertFalse(StringUtil.equals("a", null));
        assertEquals("a,b", StringUtil.join(",", new String[]{"a", "b"}));
    }
}
