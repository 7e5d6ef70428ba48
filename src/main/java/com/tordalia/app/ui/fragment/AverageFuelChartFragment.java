/*
 * Shows a month's average fuel consumption in litres per 100 km, plus a line chart of the daily
 * values. The month and the statistics bean come from the hosting StatisticsChartActivity.
 * onActivityCreated reads both from the activity and calls showAverageFuelChart, which converts
 * each day entry into a StatisticData, sets the average text and adds the chart view built by
 * HKMFuelLineChart to the container. If anything on that path throws, an empty chart for the same
 * month is drawn instead.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.StatisticsChartBean;
import com.tordalia.app.chart.HKMFuelLineChart;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.app.ui.base.BaseFragment;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AverageFuelChartFragment extends BaseFragment {
	private TextView tv_AverageFuel;
	String month;
	private LinearLayout hkmFuelChartContainer;
	double avgHKMFuel = 0;
	private ArrayList<StatisticsChartActivity.StatisticData> datas;
	public static final String RESULT_FILTER = "com.xfinder.app.ui.fragments.AverageFuelChartFragment.RESULT_FILTER";
	
	int type;
	StatisticsChartBean statisticsChartBean;
	View kmFuelChart;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.statistics_charts1, container, false);
		hkmFuelChartContainer = (LinearLayout) v.findViewById(R.id.hkmFuelChartContainer);
		tv_AverageFuel = (TextView) v.findViewById(R.id.agv_fuelconsumption);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Any chart view kept from an earlier run is removed before a new one is added, so the
		// container holds a single chart.
		if (hkmFuelChartContainer != null) {
			hkmFuelChartContainer.removeView(kmFuelChart);
		}
		// The host must be a StatisticsChartActivity; the cast supplies both the selected month
		// and the statistics data.
		StatisticsChartActivity activity = (StatisticsChartActivity) getActivity();
		month = activity.getCurrentMonth();

		statisticsChartBean = activity.getStatisticsChartBean();

		showAverageFuelChart();
	}

	public void showAverageFuelChart() {
		SimpleDateFormat formater1 = null;
		Date date = null;
		SimpleDateFormat formater2 = null;
		try {
			formater1 = new SimpleDateFormat("yyyy-MM-dd");
		
			ArrayList<StatisticsChartBean.StatisticsChart> StatisticsChartList = statisticsChartBean.detail.dayList;
			// The pattern keeps one decimal place and a leading zero; for example, 7.36 is shown
			// as "7.4" and 0.5 as "0.5".
			DecimalFormat decimalFormater = new DecimalFormat("########0.0");
			datas = new ArrayList<StatisticsChartActivity.StatisticData>();
			// The average text starts as the unknow string resource and is replaced only when the
			// month has at least one day entry.
			tv_AverageFuel.setText(R.string.unknow);
			try {
				// A failing average is treated as 0 instead of aborting the chart.
				avgHKMFuel = statisticsChartBean.detail.getHKMFuel();
			} catch (Exception e) {
				avgHKMFuel = 0;
			}
			for (StatisticsChartBean.StatisticsChart statisticsChart : StatisticsChartList) {
				StatisticsChartActivity.StatisticData data = new StatisticsChartActivity.StatisticData();
				// A day that does not parse as yyyy-MM-dd throws and sends control to the outer
				// catch, which discards all days and draws an empty chart.
				data.day = formater1.parse(statisticsChart.day);
				try {
					data.hKMFuel = statisticsChart.getHKMFuel();
				} catch (Exception e) {
					data.hKMFuel = 0;
				}
				datas.add(data);
			}
			if (StatisticsChartList.size() > 0) {
				tv_AverageFuel.setText(decimalFormater.format(avgHKMFuel) + " L/100KM");
			} else {
				Toast.makeText(getActivity(), "暂无该月份统计数据", Toast.LENGTH_SHORT).show();
			}
			HKMFuelLineChart hkmFuelLineChart = new HKMFuelLineChart();
			// The month string with "-01" appended is parsed as the first day of that month and
			// passed as the chart's starting date.
			kmFuelChart = hkmFuelLineChart.execute(getActivity(), datas, formater1.parse(month + "-01"));
			hkmFuelChartContainer.addView(kmFuelChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		} catch (Exception e) {
			// The fallback parses the month with "yyyy-MM", which reads the leading year and month
			// and ignores the appended "-01". If that also fails, date stays null and is passed to
			// the chart as is.
			formater2 = new SimpleDateFormat("yyyy-MM");
			HKMFuelLineChart hkmFuelLineChart = new HKMFuelLineChart();
			datas = new ArrayList<StatisticsChartActivity.StatisticData>();
			try {
				date = formater2.parse(month + "-01");
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			kmFuelChart = hkmFuelLineChart.execute(getActivity(), datas,date);
			hkmFuelChartContainer.addView(kmFuelChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		} 

	}

}
