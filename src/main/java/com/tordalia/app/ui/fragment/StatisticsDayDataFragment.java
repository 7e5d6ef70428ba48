/*
 * Keeps one range start in begin and moves it by whole ranges. Every change goes through
 * showRange, which refuses future ranges, relabels the date, clears the figures to "--" and posts
 * one vehicleFuelAna4day request; the reply fills the figures in uiSuccess. The range start,
 * length and labels come from the overridable hooks, which is how the week page reuses all of
 * this. Views are bound in onCreateView before onActivityCreated wires the listeners and shows
 * today's range.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.VehicleFuelAna4dayBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.oxygen.view.OFDatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Day page of the statistics tab: the driving of the default car on one day (vehicleFuelAna4day),
 * stepped with the previous/next buttons or picked on the date; days after today are refused.
 * StatisticsWeekDataFragment shows a week the same way.
 */
public class StatisticsDayDataFragment extends BaseFragment {
	private static String NODATA = "--";
	/**
	 * Shared by the date picker callback and showRange, so picked dates and request dates use the
	 * same yyyy-MM-dd form.
	 */
	protected SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
	/** The first day of the range shown. */
	protected Calendar begin;
	private TextView date, preDate, nextDate;
	private TextView tv_mile, tv_fuel, tv_fuelCost, tv_hkmFuel, tv_avgSpeed, tv_duration;
	private TextView accelerationText, decelerationText, brakesText, turningText;

	public static StatisticsDayDataFragment newInstance() {
		return new StatisticsDayDataFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.statistics_daydata_info, container, false);
		date = (TextView) view.findViewById(R.id.date);
		preDate = (TextView) view.findViewById(R.id.preDate);
		nextDate = (TextView) view.findViewById(R.id.nextDate);
		tv_mile = (TextView) view.findViewById(R.id.tv_mile);
		tv_fuel = (TextView) view.findViewById(R.id.tv_fuel);
		tv_fuelCost = (TextView) view.findViewById(R.id.tv_fuelCost);
		tv_hkmFuel = (TextView) view.findViewById(R.id.tv_hkmFuel);
		tv_avgSpeed = (TextView) view.findViewById(R.id.tv_avgSpeed);
		tv_duration = (TextView) view.findViewById(R.id.tv_duration);
		accelerationText = (TextView) view.findViewById(R.id.accelerationText);
		decelerationText = (TextView) view.findViewById(R.id.decelerationText);
		brakesText = (TextView) view.findViewById(R.id.brakesText);
		turningText = (TextView) view.findViewById(R.id.turningText);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		preDate.setText(getPreText());
		nextDate.setText(getNextText());
		preDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRange(step(begin, -1));
			}
		});
		nextDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRange(step(begin, 1));
			}
		});
		date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new OFDatePicker(getActivity(), 0).showDate(new OFDatePicker.DateCallBack() {
					@Override
					public void onDateSet(String dateTime) {
						Calendar picked = Calendar.getInstance();
						try {
							// DateFormat.parse reads from the start of the string, so a picked
							// value must begin with yyyy-MM-dd; a failure returns and leaves the
							// shown range as it was.
							picked.setTime(formater.parse(dateTime));
						} catch (ParseException e) {
							return;
						}
						// The picked day is widened to its range start, so on the week page
						// picking any day shows that day's whole week.
						showRange(firstDayOf(picked));
					}
				});
			}
		});
		// Today's range always passes the future check, so begin is set from here on and the step
		// buttons always have a start.
		showRange(firstDayOf(Calendar.getInstance()));
	}

	/** The first day of the range that holds the day (here the day itself, at 00:00). */
	protected Calendar firstDayOf(Calendar day) {
		// clear() drops the current time of day, leaving midnight, so two calendars for the same
		// day compare equal and after() in showRange fires only for a later day.
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		return c;
	}

	/** Days in one range. */
	protected int getRangeDays() {
		return 1;
	}

	protected String getPreText() {
		return getString(R.string.stat_pre_day);
	}

	protected String getNextText() {
		return getString(R.string.stat_next_day);
	}

	protected String getRangeText(String first, String last) {
		return first;
	}

	private Calendar step(Calendar from, int ranges) {
		// Cloned so begin is never changed in place; adding days rolls over month and year ends,
		// and ranges of -1 steps back one whole range.
		Calendar c = (Calendar) from.clone();
		c.add(Calendar.DAY_OF_MONTH, ranges * getRangeDays());
		return c;
	}

	/**
	 * Shows and requests the range starting at first; a range that starts after today is refused
	 * and the shown one stays.
	 */
	private void showRange(Calendar first) {
		// Compared with the start of today's range, not with today itself: on the week page any
		// day of the current week passes, and the next Monday is refused.
		if (first.after(firstDayOf(Calendar.getInstance()))) {
			Toast.makeText(getActivity(), R.string.stat_day_out, Toast.LENGTH_SHORT).show();
			return;
		}
		begin = first;
		String firstDay = formater.format(begin.getTime());
		// One range on, then back a day, gives the last day: equal to first on the day page, first
		// plus six on the week page.
		Calendar last = step(begin, 1);
		last.add(Calendar.DAY_OF_MONTH, -1);
		String lastDay = formater.format(last.getTime());
		date.setText(getRangeText(firstDay, lastDay));
		// Cleared before the request so the previous range's numbers never show under the new
		// label, and stay "--" when there is no default car or no reply.
		showValues(null);
		CarInfo car = MyApplication.getDefaultCar();
		// Without a default car that has an objId nothing is requested and only the label changes.
		if (car != null && !TextUtils.isEmpty(car.objId)) {
			showProgressHUD("", "vehicleFuelAna4day");
			String params = PackagePostData.vehicleFuelAna4day(firstDay + StatisticsMonthDataFragment.TIME_START_MIN,
					lastDay + StatisticsMonthDataFragment.TIME_END_MIN, car.objId);
			// The thread name must match the one uiSuccess checks, or the reply is ignored.
			netPost("vehicleFuelAna4day", params, VehicleFuelAna4dayBean.class);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("vehicleFuelAna4day".equals(msg.threadName)) {
			// A reply whose detail is null shows "--" in every field through showValues.
			showValues(((VehicleFuelAna4dayBean) msg.responsebean).detail);
		}
	}

	/** A null detail or an empty value shows the "--" placeholder. */
	private void showValues(VehicleFuelAna4dayBean.Detail d) {
		tv_mile.setText(getString(R.string.stat_mile, value(d == null ? null : d.mile)));
		tv_fuel.setText(getString(R.string.stat_fuel, value(d == null ? null : d.fuel)));
		tv_fuelCost.setText(getString(R.string.stat_fuel_cost, value(d == null ? null : d.fuelCost)));
		tv_hkmFuel.setText(getString(R.string.stat_hkm_fuel, value(d == null ? null : d.hKMFuel)));
		tv_avgSpeed.setText(getString(R.string.stat_avg_speed, value(d == null ? null : d.avgSpeed)));
		tv_duration.setText(getString(R.string.stat_duration, value(d == null ? null : d.duration)));
		accelerationText.setText(getString(R.string.stat_rapid_acc, value(d == null ? null : d.rapidAccNum)));
		decelerationText.setText(getString(R.string.stat_rapid_dec, value(d == null ? null : d.rapidDecNum)));
		brakesText.setText(getString(R.string.stat_brake, value(d == null ? null : d.brakeNum)));
		turningText.setText(getString(R.string.stat_turn, value(d == null ? null : d.turnNum)));
	}

	private String value(String s) {
		// Null and empty both map to NODATA; a value of "0" is not empty and is shown as is.
		return TextUtils.isEmpty(s) ? NODATA : s;
	}
}
