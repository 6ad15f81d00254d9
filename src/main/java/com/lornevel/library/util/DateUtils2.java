/*
 * Converts between date strings, Date objects and epoch milliseconds, and turns timestamps into
 * display text. Every SimpleDateFormat here is created per call and set to the GMT+08:00 zone.
 * parseMillis builds on parseDate and toMillis. formatRelative hands anything more than an hour
 * old to formatSmart. formatSmart and formatTodayTomorrow set their day boundaries with Calendar
 * in the device's default zone before formatting in GMT+08:00. No state is shared between calls
 * beyond the constant patterns.
 */
package com.lornevel.library.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 对日期转换对处理，简化日期转换对复杂操作
 */
public class DateUtils2 {
	/**
	 * 24 × 3600 × 1000 = 86,400,000 ms, well inside int range before widening to long;
	 * formatTodayTomorrow uses it as the length of the 明天 window.
	 */
	private static final long ONE_DAY = 24 * 3600 * 1000;
	public static final String FORMAT_DATE_TIME_SECOND = "yyyy-MM-dd HH:mm:ss";
	public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";
	public static final String FORMAT_CHINESE_DATE = "yyyy年MM月dd日";
	public static final String FORMAT_CHINESE_MONTH_DAY_TIME = "MM月dd日 HH:mm";
	public static final String FORMAT_TIME = "HH:mm";
	public static final String FORMAT_DATE = "yyyy-MM-dd";

	/**
	 * The SHORT patterns use single M and d, so month and day print without a leading zero, for
	 * example 3月5日 rather than 03月05日.
	 */
	public static final String FORMAT_CHINESE_SHORT_MONTH_DAY_TIME = "M月d日 HH:mm";

	public static final String FORMAT_CHINESE_SHORT_MONTH_DAY = "M月d日";
    public static final String FORMAT_DOT_DATE = "yyyy.MM.dd";

	/**
	 * 将日期转换为时间戳格式
	 */
	public static long parseMillis(String strDate, String template)
			throws ParseException {
		// Returns 0 instead of throwing when parseDate yields null; text that does not match
		// template surfaces as a ParseException from parseDate.
		Date d = parseDate(strDate, template);
		if (d == null) {
			return 0;
		} else {
			return toMillis(d);
		}
	}

	/**
	 * 将String类型的日期转换成date
	 */
	public static Date parseDate(String strDate, String template)
			throws ParseException {
		// A fresh formatter per call; the text is read as GMT+08:00 wall time, so the resulting
		// instant does not depend on the device zone.
		SimpleDateFormat sdf = new SimpleDateFormat(template);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		return sdf.parse(strDate);
	}

	/**
	 * 将日期转换为时间戳格式
	 */
	public static long toMillis(Date date) {
		return date.getTime();
	}

	/**
	 * Same parse as parseDate, but any exception is printed and turned into a null return instead
	 * of being thrown.
	 */
	public static Date parseDateSafely(String strDate, String template) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(template);
			TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
			sdf.setTimeZone(timeZone);
			return sdf.parse(strDate);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 将日期格式化显示
	 */
	public static String formatDate(Date date, String template) {
		// Renders the instant as GMT+08:00 wall time with the given template.
		SimpleDateFormat format = new SimpleDateFormat(template);
		TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
		format.setTimeZone(timeZone);
		return format.format(date);
	}

	/**
	 * 将时间戳按指定格式显示
	 */
	public static String formatMillis(long time, String template) {
		SimpleDateFormat format = new SimpleDateFormat(template);
		TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
		format.setTimeZone(timeZone);
		// format(Object) accepts the boxed long as epoch milliseconds, so no Date needs to be
		// built.
		return format.format(time);
	}

	/**
	 * 显示为关联时间，例如“3分钟前”
	 */
	public static String formatRelative(long time, String template) {
		// Example: now minus time = 150,000 ms falls in the minute band, and 150,000 / 1000 / 60 =
		// 2 gives 2分钟前; exactly 3,600,000 ms still gives 60分钟前 because the upper bound is
		// inclusive.
		Date today = new Date();
		long timeInterval = today.getTime() - time;
		if (timeInterval <= 60 * 60 * 1000 && timeInterval >= 60 * 1000) {
			long minutesTime = timeInterval / 1000 / 60;
			return minutesTime + "分钟前";
		} else if (timeInterval < 60 * 1000 && timeInterval >= 1000) {
			long secondsTime = timeInterval / 1000;
			return secondsTime + "秒前";
		} else if (timeInterval < 1000) {
			// Intervals under one second, including negative ones for times in the future, all
			// print as 1秒钟前.
			return 1 + "秒钟前";
		}

		// More than an hour old, so fall back to day-based wording.
		return formatSmart(time, template);
	}

	/**
	 * 智能显示日期，如果是今天，则显示为“今天 HH:mm”，昨天显示为“昨天 HH:mm”，否则按指定格式显示
	 */
	public static String formatSmart(long time, String template) {
		// todayDate wraps the time argument, and today supplies the current year, month and day
		// for both boundaries.
		Date todayDate = new Date(time);
		Calendar today = Calendar.getInstance();
		Calendar date = Calendar.getInstance();

		Calendar baseToday = Calendar.getInstance();
		baseToday.set(Calendar.YEAR, today.get(Calendar.YEAR));
		baseToday.set(Calendar.MONTH, today.get(Calendar.MONTH));
		baseToday.set(Calendar.DATE, today.get(Calendar.DATE));
		baseToday.set(Calendar.HOUR_OF_DAY, 0);
		baseToday.set(Calendar.MINUTE, 0);
		baseToday.set(Calendar.SECOND, 0);

		Calendar baseYesterday = Calendar.getInstance();
		baseYesterday.set(Calendar.YEAR, today.get(Calendar.YEAR));
		baseYesterday.set(Calendar.MONTH, today.get(Calendar.MONTH));
		// Calendar is lenient by default, so on the first of a month DATE becomes 0 and rolls back
		// to the previous month's last day, for example March 1 becomes February 28 or 29.
		baseYesterday.set(Calendar.DATE, today.get(Calendar.DATE) - 1);
		baseYesterday.set(Calendar.HOUR_OF_DAY, 0);
		baseYesterday.set(Calendar.MINUTE, 0);
		baseYesterday.set(Calendar.SECOND, 0);

		date.setTime(todayDate);

		// Anything after today's midnight, future times included, reads 今天 HH:mm; a time exactly
		// on either boundary matches neither branch and uses template.
		if (date.after(baseToday)) {
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
			format.setTimeZone(timeZone);
			String timeInterval = format.format(time);
			return "今天 " + timeInterval;
		} else if (date.before(baseToday) && date.after(baseYesterday)) {
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
			format.setTimeZone(timeZone);
			String timeInterval = format.format(time);
			return "昨天 " + timeInterval;
		}
		SimpleDateFormat format = new SimpleDateFormat(template);
		TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
		format.setTimeZone(timeZone);
		String timeInterval = format.format(time);
		return timeInterval;
	}

	public static String formatTodayTomorrow(long time, String template) {
		Date todayDate = new Date(time);
		Calendar today = Calendar.getInstance();
		Calendar date = Calendar.getInstance();

		// Both boundaries are at 23:59:59, one for yesterday and one for today, so today is the
		// open interval between them.
		Calendar baseYesterday = Calendar.getInstance();
		baseYesterday.set(Calendar.YEAR, today.get(Calendar.YEAR));
		baseYesterday.set(Calendar.MONTH, today.get(Calendar.MONTH));
		baseYesterday.set(Calendar.DATE, today.get(Calendar.DATE) - 1);
		baseYesterday.set(Calendar.HOUR_OF_DAY, 23);
		baseYesterday.set(Calendar.MINUTE, 59);
		baseYesterday.set(Calendar.SECOND, 59);

		Calendar baseToday = Calendar.getInstance();
		baseToday.set(Calendar.YEAR, today.get(Calendar.YEAR));
		baseToday.set(Calendar.MONTH, today.get(Calendar.MONTH));
		baseToday.set(Calendar.DATE, today.get(Calendar.DATE));
		baseToday.set(Calendar.HOUR_OF_DAY, 23);
		baseToday.set(Calendar.MINUTE, 59);
		baseToday.set(Calendar.SECOND, 59);

		date.setTime(todayDate);

		if (date.after(baseYesterday) && date.before(baseToday)) {
			// Returns only the word and a trailing space, with no clock time.
			return "今天 ";
		} else if (date.after(baseToday)
				&& (date.getTimeInMillis() - baseToday.getTimeInMillis()) < ONE_DAY) {
			// 明天 covers the ONE_DAY after today's 23:59:59; for example, a time one hour past that
			// boundary gives 3,600,000 < 86,400,000.
			return "明天 ";
		}
		SimpleDateFormat format = new SimpleDateFormat(template);
		TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
		format.setTimeZone(timeZone);
		String timeInterval = format.format(time);
		return timeInterval;
	}

	/**
	 * 判断两个时间是否在同一天
	 */
	public static boolean isSameDay(long time1, long time2) {
		// Day fields are taken in the device's default zone rather than the GMT+08:00 used for
		// formatting; year, month and day must all match.
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTimeInMillis(time1);
		c2.setTimeInMillis(time2);
		return (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR))
				&& (c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH))
				&& (c1.get(Calendar.DAY_OF_MONTH) == c2
						.get(Calendar.DAY_OF_MONTH));
	}
}
