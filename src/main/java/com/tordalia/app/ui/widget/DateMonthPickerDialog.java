/*
 * Shows an AlertDialog with two NumberPickers, one for the year and one for the month. Only when
 * the positive button is pressed does it pass the chosen year and month to the listener.
 */
package com.tordalia.app.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * 只选年、月的日期对话框（月份 1-12），确定后回调所选年月。
 */
public class DateMonthPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnDateSetListener {
		void onDateSet(int year, int month);
	}

	/**
	 * The year picker is limited to 1970–2100, and NumberPicker keeps the value passed in within
	 * that range.
	 */
	private final NumberPicker mYearPicker;
	/**
	 * Months here count from 1 to 12. A month taken from Calendar (which counts from 0) needs 1
	 * added before it is passed in.
	 */
	private final NumberPicker mMonthPicker;
	private final OnDateSetListener mListener;

	public DateMonthPickerDialog(Context context, OnDateSetListener listener, int year, int month) {
		super(context);
		mListener = listener;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		mYearPicker = new NumberPicker(context);
		mYearPicker.setMinValue(1970);
		mYearPicker.setMaxValue(2100);
		mYearPicker.setValue(year);
		mMonthPicker = new NumberPicker(context);
		mMonthPicker.setMinValue(1);
		mMonthPicker.setMaxValue(12);
		mMonthPicker.setValue(month);
		layout.addView(mYearPicker);
		layout.addView(mMonthPicker);
		setView(layout);
		setTitle("选择月份");
		setButton(BUTTON_POSITIVE, "确定", this);
		// A null listener means that the negative button only closes the dialog, and nothing is
		// reported.
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Closing the dialog in any way other than the positive button (cancel, back, touching
		// outside) never calls the listener.
		if (which == BUTTON_POSITIVE && mListener != null) {
			mListener.onDateSet(mYearPicker.getValue(), mMonthPicker.getValue());
		}
	}
}
