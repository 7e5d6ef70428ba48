/*
 * Reuses the day page unchanged and overrides only its hooks: ranges start on Monday, span seven
 * days and are labelled from first to last day.
 */
package com.tordalia.app.ui.fragment;

import com.apai.benchiguanjia.R;

import java.util.Calendar;

/**
 * Week page of the statistics tab: the driving of the default car from Monday to Sunday, stepped
 * a week at a time; weeks after the current one are refused.
 */
public class StatisticsWeekDataFragment extends StatisticsDayDataFragment {

	public static StatisticsWeekDataFragment newInstance() {
		return new StatisticsWeekDataFragment();
	}

	/** The Monday of the day's week. */
	@Override
	protected Calendar firstDayOf(Calendar day) {
		Calendar c = super.firstDayOf(day);
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so (d + 5) % 7 is the number of days since
		// Monday: Wednesday (4) gives 2, Monday (2) gives 0, Sunday (1) gives 6, which keeps
		// Sunday in the week that began six days earlier.
		c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		return c;
	}

	@Override
	protected int getRangeDays() {
		return 7;
	}

	@Override
	protected String getPreText() {
		return getString(R.string.stat_pre_week);
	}

	@Override
	protected String getNextText() {
		return getString(R.string.stat_next_week);
	}

	@Override
	protected String getRangeText(String first, String last) {
		return getString(R.string.stat_week_range, first, last);
	}
}
