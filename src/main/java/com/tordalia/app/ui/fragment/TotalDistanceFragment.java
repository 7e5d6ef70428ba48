/*
 * Reads the month's StatisticsChartBean and month text from the host StatisticsChartActivity,
 * turns the day list into StatisticData entries with dayMile set, and hands them to BarChart in
 * Mile mode together with the month's first day. The host must be a StatisticsChartActivity or the
 * cast fails; monthStart is shared with the fuel and four-acute pages so all three charts start
 * from the same day.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.StatisticsChartBean;
import com.tordalia.app.chart.BarChart;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.app.ui.base.BaseFragment;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * "总里程" page of StatisticsChartActivity: the month's mileage and one bar per day, from the
 * month figures the activity loaded (vehicleSummary).
 */
public class TotalDistanceFragment extends BaseFragment {
	private LinearLayout chartContainer;
	private TextView month_total;
	private View chart;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.statistics_charts2, container, false);
		chartContainer = (LinearLayout) v.findViewById(R.id.totalDistanceChartContainer);
		month_total = (TextView) v.findViewById(R.id.month_total_distance);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The chart view is kept in a field so that a second onActivityCreated swaps it out
		// instead of adding a second chart beside it.
		if (chart != null) {
			chartContainer.removeView(chart);
		}
		StatisticsChartActivity activity = (StatisticsChartActivity) getActivity();
		chart = new BarChart().execute(getActivity(), dayMiles(activity.getStatisticsChartBean()), monthStart(activity.getCurrentMonth()),
				BarChart.BarType.Mile);
		chartContainer.addView(chart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * One entry per day of the bean; the month's total goes to the label. A missing bean or a bad
	 * day gives no bars and the "unknown" label.
	 */
	private ArrayList<StatisticsChartActivity.StatisticData> dayMiles(StatisticsChartBean bean) {
		ArrayList<StatisticsChartActivity.StatisticData> datas = new ArrayList<StatisticsChartActivity.StatisticData>();
		// Set first so that every failure path below leaves the "unknown" label.
		month_total.setText(R.string.unknow);
		try {
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
			// A null bean, detail or dayList throws here and is caught below, giving an empty
			// list.
			for (StatisticsChartBean.StatisticsChart sc : bean.detail.dayList) {
				StatisticsChartActivity.StatisticData data = new StatisticsChartActivity.StatisticData();
				data.day = formater.parse(sc.day);
				try {
					// A day whose mileage cannot be read still gets a bar, with the value 0.
					data.dayMile = sc.getDayMile();
				} catch (Exception e) {
					data.dayMile = 0;
				}
				datas.add(data);
			}
			if (datas.size() > 0) {
				// The pattern keeps one decimal and at least one integer digit: 7 becomes "7.0"
				// and 12.34 becomes "12.3".
				month_total.setText(new DecimalFormat("########0.0").format(bean.detail.getMile()) + " 公里");
			}
		} catch (Exception e) {
			// One unparseable day drops all the bars, not just that day's.
			datas.clear();
		}
		return datas;
	}

	/** "yyyy-MM" to its first day; today when it cannot be read. */
	static Date monthStart(String month) {
		try {
			// A month text of the form yyyy-MM gets "-01" appended and parses to midnight on the
			// first; a null month becomes "null-01", which fails and falls back to now.
			return new SimpleDateFormat("yyyy-MM-dd").parse(month + "-01");
		} catch (Exception e) {
			return new Date();
		}
	}
}
