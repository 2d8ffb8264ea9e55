/*
 * Adds a number of days to today or to a given date, using the default time zone, and returns a
 * yyyy-MM-dd string or a Date.
 */
package com.branero.ainanaclient2.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** 日期格式为yyyy-MM-dd */
public class FormatDate {

	private static String format(Calendar c) {
		// Each call creates its own SimpleDateFormat, so no formatter instance is shared between
		// threads.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	public static String nDaysAftertoday(int n) {
		Calendar c = Calendar.getInstance();
		// add rolls over the month and year: two days after the 30th of a 31-day month lands on
		// the 1st of the next month.
		c.add(Calendar.DAY_OF_MONTH, n);
		return format(c);
	}

	/** date之后第n天，date无法解析时原样返回 */
	public static String nDaysAfterOneDateString(String date, int n) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
			c.add(Calendar.DAY_OF_MONTH, n);
			return format(c);
		} catch (ParseException e) {
			e.printStackTrace();
			// A negative n moves the date backward; text that doesn't parse comes back unchanged.
			return date;
		}
	}

	public static Date nDaysAfterNowDate(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, n);
		return c.getTime();
	}
}
