/*
 * Sums the four counts over the day list the host StatisticsChartActivity loaded, shows the totals
 * in one label and passes the same list to FourAcuteBarChart with the month start from
 * TotalDistanceFragment.monthStart. Unlike the mileage and fuel pages, a missing bean is handled
 * by substituting an empty list rather than by catching exceptions.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.VehicleFourEmerSummaryChartBean;
import com.tordalia.app.chart.FourAcuteBarChart;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.app.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * "总四急" page of StatisticsChartActivity: the month's counts of rapid acceleration, rapid
 * deceleration, hard braking and sharp turning, in total and per day (vehicleFourEmerSummary).
 */
public class TotalFourAcuteFragment extends BaseFragment {
	private LinearLayout chartContainer;
	private TextView month_total;
	private View chart;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.statistics_charts5, container, false);
		chartContainer = (LinearLayout) v.findViewById(R.id.fourAcuteChartContainer);
		month_total = (TextView) v.findViewById(R.id.month_total_four);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Removes the chart from an earlier onActivityCreated so that only one is ever in the
		// container.
		if (chart != null) {
			chartContainer.removeView(chart);
		}
		StatisticsChartActivity activity = (StatisticsChartActivity) getActivity();
		VehicleFourEmerSummaryChartBean bean = activity.getVehicleFourEmerChartBean();
		// Any null link in bean, detail or dayList yields an empty list, so the loop and the chart
		// both run without special cases.
		List<VehicleFourEmerSummaryChartBean.FourEmer> days = bean == null || bean.detail == null || bean.detail.dayList == null
				? new ArrayList<VehicleFourEmerSummaryChartBean.FourEmer>() : bean.detail.dayList;
		int acc = 0, dec = 0, brake = 0, turn = 0;
		for (VehicleFourEmerSummaryChartBean.FourEmer fe : days) {
			// Each day's four fields are converted by FourAcuteBarChart.count and added into one
			// int total per kind.
			acc += FourAcuteBarChart.count(fe.rapidAccNum);
			dec += FourAcuteBarChart.count(fe.rapidDecNum);
			brake += FourAcuteBarChart.count(fe.brakeNum);
			turn += FourAcuteBarChart.count(fe.turnNum);
		}
		// Only an empty day list shows "unknown"; days whose counts are all zero still show four
		// zeros.
		if (days.isEmpty()) {
			month_total.setText(R.string.unknow);
		} else {
			// The totals go to stat_four_total in the order acceleration, deceleration, braking,
			// turning.
			month_total.setText(getString(R.string.stat_four_total, acc, dec, brake, turn));
		}
		// The chart is built even with no days, so the container always holds a chart view.
		chart = new FourAcuteBarChart().execute(getActivity(), days, TotalDistanceFragment.monthStart(activity.getCurrentMonth()));
		chartContainer.addView(chart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
}
