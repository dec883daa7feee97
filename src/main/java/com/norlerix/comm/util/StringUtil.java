/*
 * Static string helpers. They parse dates and numbers, returning a fallback instead of throwing,
 * join arrays, and test for blank, email-like and phone-like text. They also turn dates and second
 * counts into short labels built from string resources, and compare strings while tolerating null.
 * Date work uses two per-thread formatters, one for full timestamps and one for the day only. Two
 * dates are judged to be on the same local day when their day-only strings are equal.
 */
package com.norlerix.comm.util;

import android.content.Context;
import android.content.res.Resources;

import com.norlerix.comm.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtil {
	/**
	 * Word characters, optionally joined by -, + or ., then @, then a domain that needs at least
	 * one dot. matches() tests the whole string.
	 */
	private final static Pattern emailer = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

	/**
	 * Expects the yyyy-MM-dd HH:mm:ss layout. Unparseable text returns null instead of throwing.
	 */
	public static Date toDate(String sdate) {
		try {
			return dateFormater.get().parse(sdate);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The separator goes only between elements: {"a","b","c"} joined with "," gives "a,b,c", and
	 * an empty array gives "".
	 */
	public static String join(String Splitter, String[] Array) {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < Array.length; i++) {
			if (i == Array.length - 1) {
				sb.append(Array[i]);
			} else {
				sb.append(Array[i]);
				sb.append(Splitter);
			}
		}

		return new String(sb);

	}

	/**
	 * Each element is appended through StringBuffer.append, so a null element becomes "null".
	 */
	public static String join(String Splitter, Object[] Array) {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < Array.length; i++) {
			if (i == Array.length - 1) {
				sb.append(Array[i]);
			} else {
				sb.append(Array[i]);
				sb.append(Splitter);
			}
		}

		return new String(sb);

	}

	public static String friendly_time(Context context, Date sdate) {
		if (sdate == null) {
			return "Unknown";
		}

		Calendar now = Calendar.getInstance();

		// Same day: the result is a morning marker for hours 0 to 11 and an afternoon marker
		// otherwise. Other days show yy-MM-dd.
		if (dateFormater2.get().format(now.getTime()).equals(dateFormater2.get().format(sdate))) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(sdate);

			int hour = cal.get(Calendar.HOUR_OF_DAY);

			return (hour < 12 ? "上午" : "下午");

		} else {
			return new SimpleDateFormat("yy-MM-dd", Locale.getDefault()).format(sdate);
		}
	}

	/**
	 * On the same local day the result is whole elapsed hours. Under one hour it shows minutes,
	 * with a floor of 1: 30 s ago gives 1 plus the minutes suffix, and 90 min ago gives 1 plus the
	 * hours suffix.
	 */
	public static String friendly_time_1(Context context, Date sdate) {
		if (sdate == null) {
			return "Unknown";
		}

		Resources r = context.getResources();
		String str_days = r.getString(R.string.frame_str_bf_dd);
		String str_hour = r.getString(R.string.frame_str_bf_hh);
		String str_minutes = r.getString(R.string.frame_str_bf_mm);
		String str_yesterday = r.getString(R.string.frame_str_yt_day);
		String str_beforey_esterday = r.getString(R.string.frame_str_bf_yt_day);

		String ftime = "";

		Calendar now = Calendar.getInstance();

		if (dateFormater2.get().format(now.getTime()).equals(dateFormater2.get().format(sdate))) {

			int hour = (int) ((now.getTimeInMillis() - sdate.getTime()) / (1000 * 3600));

			if (hour == 0) {// 1小时内
				ftime = Math.max((now.getTimeInMillis() - sdate.getTime()) / (60 * 1000), 1) + str_minutes;
			} else {
				ftime = hour + str_hour;
			}
		} else {
			// Days are counted by dividing epoch milliseconds by 86,400,000, which steps at UTC
			// midnight rather than local midnight. For example, 864,000,000 ms gives day 10.
			long dtime = now.getTimeInMillis() / (1000 * 3600 * 24);
			long stime = sdate.getTime() / (1000 * 3600 * 24);

			int days = (int) (dtime - stime);

			if (days == 0) {
				int hour = (int) ((now.getTimeInMillis() - sdate.getTime()) / (1000 * 3600));

				if (hour == 0) {// 1小时内
					ftime = Math.max((now.getTimeInMillis() - sdate.getTime()) / (60 * 1000), 1) + str_minutes;
				} else {
					ftime = hour + str_hour;
				}
			} else if (days == 1) {
				ftime = str_yesterday;
			} else if (days == 2) {
				ftime = str_beforey_esterday;
			} else if (days > 2 && days <= 10) {
				ftime = days + str_days;
			} else if (days > 10) {
				ftime = new SimpleDateFormat("yy年MM月dd日 HH:mm", Locale.getDefault()).format(sdate);
			}

		}

		return ftime;
	}

	public static String friendly_time_2(Context context, Date sdate) {
		if (sdate == null) {
			return "Unknown";
		}

		String ftime = "";

		Calendar now = Calendar.getInstance();

		// Same day gives a today prefix with HH:mm. A UTC day difference of exactly 1 gives a
		// yesterday prefix, and anything else gives the full date.
		if (dateFormater2.get().format(now.getTime()).equals(dateFormater2.get().format(sdate))) {
			SimpleDateFormat temps = new SimpleDateFormat("今天 HH:mm", Locale.getDefault());
			Calendar cal = Calendar.getInstance();
			cal.setTime(sdate);

			ftime = temps.format(sdate);
		} else {

			long dtime = now.getTimeInMillis() / (1000 * 3600 * 24);

			long stime = sdate.getTime() / (1000 * 3600 * 24);

			int days = (int) (dtime - stime);

			if (days == 1) {
				SimpleDateFormat temps = new SimpleDateFormat("昨天 HH:mm", Locale.getDefault());
				ftime = temps.format(sdate);
			} else {
				SimpleDateFormat temps = new SimpleDateFormat("yy年MM月dd日 HH:mm", Locale.getDefault());
				ftime = temps.format(sdate);
			}

		}

		return ftime;
	}

	/**
	 * Text that toDate can't parse gives false.
	 */
	public static boolean isToday(String sdate) {
		boolean b = false;

		Date time = toDate(sdate);
		Date today = new Date();
		if (time != null) {
			String nowDate = dateFormater2.get().format(today);
			String timeDate = dateFormater2.get().format(time);

			if (nowDate.equals(timeDate)) {
				b = true;
			}
		}

		return b;
	}

	/**
	 * Removes the dashes from yyyy-MM-dd and parses the rest, giving an eight-digit yyyyMMdd
	 * number that rises each day.
	 */
	public static long getToday() {
		long today = 0;

		Calendar now = Calendar.getInstance();
		String ts = dateFormater2.get().format(now.getTime());
		ts = ts.replace("-", "");

		today = Long.parseLong(ts);

		return today;
	}

	/**
	 * Only space, tab, CR and LF count as blank here. isNullOrEmpty uses trim, which also drops
	 * other control characters.
	 */
	public static boolean isEmpty(String input) {
		if (input == null || "".equals(input))
			return true;

		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}

	public static boolean isEmail(String email) {
		if (email == null || email.trim().length() == 0)
			return false;
		return emailer.matcher(email).matches();
	}

	/**
	 * Any parse failure, including null or "5.0", returns defValue.
	 */
	public static int toInt(String str, int defValue) {
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
		}
		return defValue;
	}

	/**
	 * Parses obj.toString(), so Integer 5 gives 5 and any non-integer text gives 0.
	 */
	public static int toInt(Object obj) {
		if (obj == null)
			return 0;
		return toInt(obj.toString(), 0);
	}

	/**
	 * A failed parse returns 0, which looks the same as a real 0.
	 */
	public static long toLong(String obj) {
		try {
			return Long.parseLong(obj);
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Returns true only for "true" in any letter case. Every other value, including null, gives
	 * false.
	 */
	public static boolean toBool(String b) {
		try {
			return Boolean.parseBoolean(b);
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Lines are joined without separators, so "a\nb" gives "ab". Decoding uses the platform
	 * default charset. If reading fails, the error is printed and the partial text is returned.
	 * The stream is closed in every case.
	 */
	public static String toConvertString(InputStream is) {
		StringBuffer res = new StringBuffer();
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader read = new BufferedReader(isr);
		try {
			String line;
			line = read.readLine();
			while (line != null) {
				res.append(line);
				line = read.readLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				isr.close();
				isr.close();
				read.close();
				if (is != null)
					is.close();
			} catch (IOException e) {

			}
		}
		return res.toString();
	}

	public static String friendly_second(Context context, int second) {
		Resources r = context.getResources();
		String str_days = r.getString(R.string.frame_str_dd);
		String str_hour = r.getString(R.string.frame_str_hh);
		String str_minutes = r.getString(R.string.frame_str_mm);
		String str_second = r.getString(R.string.frame_str_ss);

		StringBuffer sb = new StringBuffer();

		// 90061 s splits as 1 day (86400), then 3661 → 1 hour, 61 → 1 minute, 1 second. Zero parts
		// are left out, so 0 or any negative input gives "".
		int days = (int) (second / (86400));  
		if (days > 0) {
			sb.append(days + str_days);
		}

		int hour = (int) ((second % (86400)) / 3600);
		if (hour > 0) {
			sb.append(hour + str_hour);
		}

		int minutes = (int) (((second % (86400)) % 3600) / 60);
		if (minutes > 0) {
			sb.append(minutes + str_minutes);
		}

		int scnod = (int) (((second % (86400)) % 3600) % 60);
		if (scnod > 0) {
			sb.append(scnod + str_second);
		}

		return sb.toString();
	}

	/**
	 * Strips leading zeros. If what remains is 11 characters starting with 1, it is returned.
	 * Otherwise the input comes back unchanged: "0013812345678" gives "13812345678", and "012345"
	 * stays "012345". Only length and the first character are checked.
	 */
	public static String GetRelTel(String tel) {
		int count = 0;
		for (int index = 0; index < tel.length(); index++) {
			if (tel.charAt(index) == '0') {
				count++;
			} else {
				break;
			}
		}

		String rel = tel.substring(count);

		if (rel.length() == 11 && rel.startsWith("1")) {
			return rel;
		} else {
			return tel;
		}
	}

	/**
	 * Applies the same leading-zero and 11-characters-starting-with-1 test as GetRelTel, but
	 * returns the result.
	 */
	public static boolean IsPhone(String tel) {
		int count = 0;
		for (int index = 0; index < tel.length(); index++) {
			if (tel.charAt(index) == '0') {
				count++;
			} else {
				break;
			}
		}
		String rel = tel.substring(count);
		boolean isPhone = false;
		if (rel.length() == 11 && rel.startsWith("1")) {
			isPhone = true;
		}
		return isPhone;
	}

	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance, built on first
	 * use.
	 */
	private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		}
	};

	private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		}
	};

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Two nulls count as equal.
	 */
	public static boolean equals(String s, String o) {
		return s == o || (s != null && s.equals(o));
	}

	/**
	 * Unlike equals, a null s gives false even when o is also null.
	 */
	public static boolean equalsIgnoreCase(String s, String o) {
		return s != null && s.equalsIgnoreCase(o);
	}

	public static boolean contains(String s, String seq) {
		return s != null && s.contains(seq);
	}

	/**
	 * Maps null to "" and returns other values as they are.
	 */
	public static String getString(String s) {
		return s == null ? "" : s;
	}
}
