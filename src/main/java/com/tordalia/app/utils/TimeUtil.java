/*
 * Turns between Date, Calendar fields and text in the patterns the screens use. Every parse and
 * format goes through formatTimeToDate or formatTime, which build a new SimpleDateFormat with
 * Locale.CHINA each call. Parsing failures become null or the input text, never an exception. The
 * compare methods build on that, so an unreadable time always compares as not later.
 */
package com.tordalia.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens and the backend write them: "yyyy-MM-dd", "yyyy-MM", "yyyy-MM-dd HH:mm"
 * and "yyyy-MM-dd HH:mm:ss".
 */
public class TimeUtil {

	private static final String DATE = "yyyy-MM-dd";
	private static final String MONTH = "yyyy-MM";

	/**
	 * Ordered from Sunday because Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, hence
	 * the -1 when indexing.
	 */
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	public static String getNowTime(String pattern) {
		return formatTime(new Date(), pattern);
	}

	public static String getToday() {
		return getNowTime(DATE);
	}

	/** The date the given number of days from today, as "yyyy-MM-dd". */
	public static String afterFormatDate(int days) {
		Calendar c = Calendar.getInstance();
		// Negative days go back. Calendar.add carries across month and year ends, so 1 day after
		// the 31st of a month gives the 1st of the next.
		c.add(Calendar.DATE, days);
		return formatTime(c.getTime(), DATE);
	}

	public static int getNowYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 1 to 12. */
	public static int getNowMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getNowDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/** "yyyy-MM" of a year and a month from 1 to 12; the day is not part of it. */
	public static String formatMonth(int year, int month, int day) {
		// day is accepted but never used, so callers can pass a picker's three values unchanged.
		return String.format(Locale.US, "%04d-%02d", year, month);
	}

	/** "yyyy-MM-dd" of a year, a Calendar month (0 to 11) and a day. */
	public static String formatDate(int year, int calendarMonth, int day) {
		// The +1 turns Calendar's 0-based month into the printed one: calendarMonth 0 and day 5
		// give "-01-05" after the year.
		return String.format(Locale.US, "%04d-%02d-%02d", year, calendarMonth + 1, day);
	}

	/** "yyyy-MM-dd HH:mm" of a year, a Calendar month (0 to 11), a day, an hour and a minute. */
	public static String formatTime1(int year, int calendarMonth, int day, int hour, int minute) {
		return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", year, calendarMonth + 1, day, hour, minute);
	}

	public static String formatTime(Date date, String pattern) {
		// A new formatter each call, since SimpleDateFormat keeps parse state and is not safe to
		// share across threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** null when the text does not start with a date of the pattern. */
	public static Date formatTimeToDate(String time, String pattern) {
		if (time == null) {
			return null;
		}
		try {
			// parse(String) reads from the start and ignores whatever follows, which is how a
			// date-and-time text read with the day pattern keeps only its day. The format is
			// lenient by default, so an out-of-range field such as month 13 rolls over instead of
			// failing.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/** A "yyyy-MM-dd HH:mm:ss" time as a Date, or null. */
	public static Date formateDateTime(String time) {
		return formatTimeToDate(time, "yyyy-MM-dd HH:mm:ss");
	}

	/** A "yyyy-MM-dd" date (anything after it, such as a time, is dropped) in another pattern. */
	public static String formatDate(String date, String pattern) {
		Date d = formatTimeToDate(date, DATE);
		// Unreadable input, null included, comes back unchanged rather than as null.
		return d == null ? date : formatTime(d, pattern);
	}

	/** The "yyyy-MM-dd" part of a backend date or time; other text comes back as it is. */
	public static String formatDate(String date) {
		return formatDate(date, DATE);
	}

	/** "星期一" and so on for a "yyyy-MM-dd" date, "" when it is not one. */
	public static String getDayOfWeekByDate(String date) {
		Date d = formatTimeToDate(date, DATE);
		if (d == null) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// A date that cannot be read returns "" before this line, so the index always lies between
		// 0 and 6.
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * True when a is later than b, both read with the pattern; false when they are equal or
	 * either cannot be read.
	 */
	public static boolean compareTime(String a, String b, String pattern) {
		Date da = formatTimeToDate(a, pattern);
		Date db = formatTimeToDate(b, pattern);
		return da != null && db != null && da.after(db);
	}

	/**
	 * The same for mode 0, days ("yyyy-MM-dd"; a time after the date is not compared), and mode
	 * 1, months ("yyyy-MM").
	 */
	public static boolean compareTime(String a, String b, int mode) {
		// Any mode other than 1 compares by day.
		return compareTime(a, b, mode == 1 ? MONTH : DATE);
	}
}
