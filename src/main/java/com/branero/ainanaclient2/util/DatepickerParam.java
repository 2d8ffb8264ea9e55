/*
 * Serializable date-picker settings: a selected day, a start day, a day range defaulting to 180,
 * and a title.
 */
package com.branero.ainanaclient2.util;

import java.io.Serializable;
import java.util.Calendar;

public class DatepickerParam implements Serializable {
	public Calendar selectedDay = null;
	public Calendar startDate = null;
	public int dateRange = 180;
	public String title = "出发日期";
}
