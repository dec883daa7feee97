/*
 * Formats millisecond timestamps as chat labels or fixed patterns, and second counts as minutes
 * and seconds, in the default locale and time zone.
 */
package im.norlerix.com.imlib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示
 */
public class TimeTool {

    /**
     * 聊天时间：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd HH:mm"
     */
    public static String getChatTimeStr(long time) {
        Calendar now = Calendar.getInstance();
        Calendar msg = Calendar.getInstance();
        msg.setTimeInMillis(time);
        String hm = format("HH:mm", time);
        if (now.get(Calendar.YEAR) == msg.get(Calendar.YEAR)) {
            // Day-of-year difference within one year: today day 70 and message day 69 give 1, the
            // "yesterday" label.
            int days = now.get(Calendar.DAY_OF_YEAR) - msg.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return hm;
            } else if (days == 1) {
                return "昨天 " + hm;
            }
            // Other days of this year, including future ones, show month and day.
            return format("MM-dd HH:mm", time);
        }
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * 毫秒转 "yyyy-MM-dd HH:mm"
     */
    public static String getDateToString(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * 毫秒转 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getTimeMillisToDate(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /**
     * 秒数转 "mm:ss"
     */
    public static String sencond2time(long seconds) {
        // Minutes are not capped at 59: 125 gives "02:05", 3725 gives "62:05".
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    private static String format(String pattern, long time) {
        // A new formatter per call, so no formatter state is shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
