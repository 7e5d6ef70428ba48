/*
 * Builds a row of NumberPicker columns chosen by mode, shows it in an AlertDialog, and on OK
 * writes the columns back into the Calendar mValue and formats them for the callback. mValue both
 * seeds the columns and receives the result, so it is state shared across showDate calls on one
 * instance. A listener on the year and month columns keeps the day column's maximum equal to the
 * chosen month's length.
 */
package com.tordalia.oxygen.view;

import java.util.Calendar;
import java.util.Locale;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * 日期/时间选择框。mode 决定选哪些字段和回调字符串的格式：
 * 0 日期 "yyyy-MM-dd"，1 年月 "yyyy-MM"，2 时间 "HH:mm"，3 日期时间 "yyyy-MM-dd HH:mm"。
 * 按“确定”后通过 DateCallBack 返回；初值为上次选的值，第一次为当前时间。
 */
public class OFDatePicker {

	public interface DateCallBack {
		void onDateSet(String dateTime);
	}

	private final Context mContext;
	private final int mMode;
	private final Calendar mValue = Calendar.getInstance();

	public OFDatePicker(Context context, int mode) {
		mContext = context;
		mMode = mode;
	}

	public void showDate(final DateCallBack callBack) {
		// A mode other than 0, 2 or 3 sets only hasDate, so it gets year and month like mode 1.
		boolean hasDate = mMode != 2;
		boolean hasDay = mMode == 0 || mMode == 3;
		boolean hasTime = mMode == 2 || mMode == 3;

		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		// Columns are added to row in this order, so from left to right they read year, month,
		// day, hour, minute.
		final NumberPicker year = hasDate ? addPicker(row, 1900, 2100, mValue.get(Calendar.YEAR)) : null;
		final NumberPicker month = hasDate ? addPicker(row, 1, 12, mValue.get(Calendar.MONTH) + 1) : null;
		// hasDay implies hasDate, so year and month are never null here. The day maximum is taken
		// from those pickers, so it matches the shown month from the start.
		final NumberPicker day = hasDay ? addPicker(row, 1, daysOf(year.getValue(), month.getValue()), mValue.get(Calendar.DAY_OF_MONTH)) : null;
		final NumberPicker hour = hasTime ? addPicker(row, 0, 23, mValue.get(Calendar.HOUR_OF_DAY)) : null;
		final NumberPicker minute = hasTime ? addPicker(row, 0, 59, mValue.get(Calendar.MINUTE)) : null;
		if (day != null) {
			NumberPicker.OnValueChangeListener fixDays = new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					// When the maximum drops below the current value, NumberPicker lowers the
					// value to it. For example, day 31 becomes 30 when the month moves to 4.
					day.setMaxValue(daysOf(year.getValue(), month.getValue()));
				}
			};
			year.setOnValueChangedListener(fixDays);
			month.setOnValueChangedListener(fixDays);
		}

		new AlertDialog.Builder(mContext)
				.setTitle(hasDate ? "选择日期" : "选择时间")
				.setView(row)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuilder sb = new StringBuilder();
						if (year != null) {
							// The day is set to 1 before year and month so that a stored 31 cannot
							// roll the lenient Calendar into the following month when the new
							// month is shorter. The real day is set afterwards only when there is
							// a day column.
							mValue.set(Calendar.DAY_OF_MONTH, 1);
							mValue.set(Calendar.YEAR, year.getValue());
							mValue.set(Calendar.MONTH, month.getValue() - 1);
							// %04d and %02d zero-pad, so month 3 is written "03", and a day of 5
							// below becomes "-05".
							sb.append(String.format(Locale.US, "%04d-%02d", year.getValue(), month.getValue()));
						}
						if (day != null) {
							mValue.set(Calendar.DAY_OF_MONTH, day.getValue());
							sb.append(String.format(Locale.US, "-%02d", day.getValue()));
						}
						if (hour != null) {
							mValue.set(Calendar.HOUR_OF_DAY, hour.getValue());
							mValue.set(Calendar.MINUTE, minute.getValue());
							// The space is added only after a date part, so mode 2 yields plain
							// "HH:mm".
							if (sb.length() > 0) {
								sb.append(' ');
							}
							sb.append(String.format(Locale.US, "%02d:%02d", hour.getValue(), minute.getValue()));
						}
						if (callBack != null) {
							callBack.onDateSet(sb.toString());
						}
					}
				}).show();
	}

	private NumberPicker addPicker(LinearLayout row, int min, int max, int value) {
		NumberPicker p = new NumberPicker(mContext);
		p.setMinValue(min);
		p.setMaxValue(max);
		// The start value is clamped into min..max, so a stored year below 1900 opens the column
		// at 1900.
		p.setValue(Math.max(min, Math.min(max, value)));
		// Blocking descendant focus stops the picker's text field from taking focus and raising
		// the soft keyboard. Values are then changed only by scrolling or tapping.
		p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		row.addView(p, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return p;
	}

	private static int daysOf(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time so only the given year and month count. With the day at
		// 1, getActualMaximum returns the month's length, for example 29 for month 2 of a leap
		// year.
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
