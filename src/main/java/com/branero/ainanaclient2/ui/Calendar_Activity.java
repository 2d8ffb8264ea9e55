/*
 * Lets the user pick a departure date. Without a "date" extra, the picker is limited to tomorrow
 * through dateRange days later. With one, the picker opens on the first listed date, and OK
 * accepts only dates in the list, otherwise showing the list in a toast. A date that is accepted
 * is returned as text and the screen closes.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.util.DatepickerParam;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

/**
 * 选择出发日期. Returns result code 111 with the "date" extra as "yyyy-MM-dd". An optional "date"
 * extra in is a comma list of the only dates that may be chosen.
 */
public class Calendar_Activity extends Activity implements View.OnClickListener {
	private DatePicker picker;
	private String dates;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_activity);
		SysApplication.getInstance().addActivity(this);
		DatepickerParam param = new DatepickerParam();
		// The itinerary starts tomorrow at the earliest.
		param.startDate = Calendar.getInstance();
		param.startDate.add(Calendar.DAY_OF_MONTH, 1);
		// Opens on tomorrow, unless a list is given, in which case the first listed date replaces
		// it below.
		param.selectedDay = (Calendar) param.startDate.clone();
		picker = (DatePicker) findViewById(R.id.calendar_picker);
		dates = getIntent().getStringExtra("date");
		if (dates == null) {
			Calendar end = (Calendar) param.startDate.clone();
			// Example: if dateRange is 30, the last selectable day is 30 days after tomorrow.
			end.add(Calendar.DAY_OF_MONTH, param.dateRange);
			picker.setMaxDate(end.getTimeInMillis());
			picker.setMinDate(param.startDate.getTimeInMillis());
		} else {
			try {
				// Only the first listed date sets the opening day; an unparsable one is logged and
				// the picker stays on tomorrow. With a list, no min or max is set, so other days
				// can be scrolled to but are refused on OK.
				param.selectedDay.setTime(format.parse(dates.split(",")[0]));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		picker.updateDate(param.selectedDay.get(Calendar.YEAR),
				param.selectedDay.get(Calendar.MONTH),
				param.selectedDay.get(Calendar.DAY_OF_MONTH));
		((TextView) findViewById(R.id.calendar_title)).setText(param.title);
		findViewById(R.id.calendar_back).setOnClickListener(this);
		findViewById(R.id.calendar_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.calendar_back) {
			finish();
			return;
		}
		Calendar c = Calendar.getInstance();
		// Calendar months are zero-based, like DatePicker's, so getMonth passes through unchanged.
		// The time of day stays the current one and is dropped by the format.
		c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
		String date = format.format(c.getTime());
		// Comparison is exact text, so list entries must use yyyy-MM-dd with zero padding. An
		// entry without padding, or with a space after a comma, never matches.
		if (dates != null && !Arrays.asList(dates.split(",")).contains(date)) {
			Toast.makeText(this, "可选出发日期: " + dates, Toast.LENGTH_LONG).show();
			return;
		}
		// The result code is 111, not RESULT_OK, so callers must check for 111.
		setResult(111, new Intent().putExtra("date", date));
		finish();
	}
}
