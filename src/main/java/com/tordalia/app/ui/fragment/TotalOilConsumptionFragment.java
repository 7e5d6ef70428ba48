/*
 * Same flow as the mileage page, but with litres: dayFuel is filled for each day, BarChart runs in
 * Fuel mode, and the month start comes from TotalDistanceFragment.monthStart so both charts begin
 * on the same day. The bean and the month text are read again from the host
 * StatisticsChartActivity each time onActivityCreated runs.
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

/**
 * "耗油总量" page of StatisticsChartActivity: the litres used in the month and one bar per day,
 * from the month figures the activity loaded (vehicleSummary).
 */
public class TotalOilConsumptionFragment extends BaseFragment {
	private LinearLayout chartContainer;
	private TextView month_total;
	private View chart;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.statistics_charts3, container, false);
		chartContainer = (LinearLayout) v.findViewById(R.id.oilConsumptionChartContainer);
		month_total = (TextView) v.findViewById(R.id.month_total_oil);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Drops the chart of a previous run so that repeated onActivityCreated calls do not stack
		// charts.
		if (chart != null) {
			chartContainer.removeView(chart);
		}
		StatisticsChartActivity activity = (StatisticsChartActivity) getActivity();
		chart = new BarChart().execute(getActivity(), dayFuels(activity.getStatisticsChartBean()),
				TotalDistanceFragment.monthStart(activity.getCurrentMonth()), BarChart.BarType.Fuel);
		chartContainer.addView(chart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/** As TotalDistanceFragment, with the litres of each day and of the month. */
	private ArrayList<StatisticsChartActivity.StatisticData> dayFuels(StatisticsChartBean bean) {
		ArrayList<StatisticsChartActivity.StatisticData> datas = new ArrayList<StatisticsChartActivity.StatisticData>();
		// The "unknown" label stays whenever the list ends up empty, since the total is only
		// written once at least one day has parsed.
		month_total.setText(R.string.unknow);
		try {
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
			// A null bean, detail or dayList throws inside the try and yields an empty list.
			for (StatisticsChartBean.StatisticsChart sc : bean.detail.dayList) {
				StatisticsChartActivity.StatisticData data = new StatisticsChartActivity.StatisticData();
				data.day = formater.parse(sc.day);
				try {
					// An unreadable day value becomes 0 for that bar only.
					data.dayFuel = sc.getDayFuel();
				} catch (Exception e) {
					data.dayFuel = 0;
				}
				datas.add(data);
			}
			if (datas.size() > 0) {
				// One decimal place: 40 litres shows as "40.0 升" and 3.26 as "3.3 升".
				month_total.setText(new DecimalFormat("########0.0").format(bean.detail.getFuel()) + " 升");
			}
		} catch (Exception e) {
			// A single day that fails to parse empties the whole list, so the chart gets no bars.
			datas.clear();
		}
		return datas;
	}
}
