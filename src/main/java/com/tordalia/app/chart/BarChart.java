/*
 * Builds an achartengine bar chart of daily fuel volume, mileage or fuel cost for one month from
 * StatisticData entries, with one bar slot per day of the month. execute picks the value by
 * BarType and fills an array indexed by day while tracking the peak. The AbstractChart helpers
 * then build the renderer, axis settings and dataset, and ChartFactory produces the view. The
 * JSONArray overload returns null.
 */
package com.tordalia.app.chart;

import android.content.Context;
import android.view.View;

import com.tordalia.app.ui.activity.StatisticsChartActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONArray;

public class BarChart extends AbstractChart {

	public enum BarType {
		Fuel, Mile,fuelCost
	};
	
	public String getName() {
		return "BarChart";
	}

	public String getDesc() {
		return "里程、耗油统计柱图";
	}

	/**
	 * 
	 * @param context
	 * @param mData
	 * @param curDate
	 *            当前时间
	 * @param type
	 *            统计类型：耗油量、里程或耗油费
	 * @return
	 */
	public View execute(Context context, List<StatisticsChartActivity.StatisticData> mData, Date curDate,BarType type) {

		// Pattern "M" gives the unpadded month number, which prefixes the chart title.
		SimpleDateFormat yearf = new SimpleDateFormat("M");
		String curDateString = yearf.format(curDate);

		// The fuel series name stays the default when type matches no branch, including when it is
		// null.
		String title = "日耗油量";
		if (type==BarType.Fuel) {
			title = "日耗油量";
		} else if(type==BarType.Mile){
			title = "日总里程";
		}else if (type==BarType.fuelCost) {
			title="日耗油费";
		}

		List<double[]> values = new ArrayList<double[]>();
		// With no data the chart has ten empty slots and a y top of 10, which becomes 12 after the
		// +2 margin added below.
		int length = 10; // 横坐标轴长度
		double maxValue=10; // Y轴最大刻度

		double[] chartValue ;
		if (mData.size() <= 0) {
			chartValue = new double[length];
		} else {
			// The array size is the last entry's day of month plus one, so entries must be ordered
			// by day with the latest last. For example, a last day of 30 gives 31 slots, and day d
			// is stored at index d-1.
			length = mData.get(mData.size() - 1).day.getDate() + 1;
			if (type==BarType.Fuel) {
				// 找到耗油最大、最小值
				maxValue = mData.get(0).dayFuel;
				double minValue = mData.get(0).dayFuel;
				chartValue = new double[length];
				for (int i = 0; i < mData.size(); i++) {
					// getDate is the day of month (1 to 31); days missing from mData keep 0.
					int  j= mData.get(i).day.getDate()-1;
					chartValue[j] = mData.get(i).dayFuel;
					// The running peak starts from the first entry and feeds the y-axis ceiling.
					if (maxValue<=chartValue[j]) {
						maxValue=chartValue[j];
					}
					if (minValue>=chartValue[j]) {
						minValue=chartValue[j];
					}
				}
			} else if(type==BarType.Mile){
				maxValue = mData.get(0).dayMile;
				double minValue = mData.get(0).dayMile;
				chartValue = new double[length];
				for (int i = 0; i < mData.size(); i++) {
					int  j= mData.get(i).day.getDate()-1;
					chartValue[j] = mData.get(i).dayMile;
					if (maxValue<=chartValue[j]) {
						maxValue=chartValue[j];
					}
					if (minValue>=chartValue[j]) {
						minValue=chartValue[j];
					}
				}
			}else if (type==BarType.fuelCost) {
				maxValue = mData.get(0).fuelCost;
				double minValue = mData.get(0).fuelCost;
				chartValue = new double[length];
				for (int i = 0; i < mData.size(); i++) {
					int  j= mData.get(i).day.getDate()-1;
					chartValue[j] = mData.get(i).fuelCost;
					if (maxValue<=chartValue[j]) {
						maxValue=chartValue[j];
					}
					if (minValue>=chartValue[j]) {
						minValue=chartValue[j];
					}
				}
			}else{
				// Reached only when type is null: the day-based length is replaced by ten zero
				// slots.
				length = 10;
				chartValue = new double[length];
			}
		}

		values.add(chartValue);

		int[] colors = new int[] { 0xFF4F7EB9 };

		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
		String chartTitle = "";
		String xTitle = "";
		String yTitle = "";

		if (type==BarType.Fuel) {
			chartTitle = curDateString + "月 日耗油量统计柱图";
			xTitle = "日期(日)";
			yTitle = "日耗油量(升)";
		} else if(type==BarType.Mile){
			chartTitle = curDateString + "月 日里程统计柱图";
			xTitle = "日期(日)";
			yTitle = "日里程(公里)";
		}else if (type==BarType.fuelCost) {
			chartTitle = curDateString + "月 日耗油费统计柱图";
			xTitle = "日期(日)";
			yTitle = "日耗油费(元)";
		}

		// Zero automatic x labels so that only the custom day labels added below appear.
		renderer.setXLabels(0);
		renderer.setYLabels(10);

		setDefalutRenderer(renderer, context);

		// x runs from 0 to length+0.5 and y from 0 to peak+2; for example, a peak of 48.3 gives a
		// y top of 50.3.
		setChartSettings(renderer, chartTitle, xTitle, yTitle, 0, length + 0.5 , 0, maxValue + 2, -1,
				-1);
		renderer.setBarSpacing(0.4);

		// Every step-th day is labelled and the other labels are blank. length 31 gives step 3 and
		// labels 3, 6, …, 30; at 10 or fewer slots every day is labelled, and positions past 31
		// get no label.
		int step = length > 10 ? length / 10 : 1;
		for (int i = 1; i < length + 1; i++) {
			if(i<=31){
				renderer.addXTextLabel(i, "" + (i % step == 0 ? i : ""));
			}
		}

		int length1 = renderer.getSeriesRendererCount();
		for (int i = 0; i < length1; i++) {
			SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
			// Turns off the value text drawn on the bars for every series renderer.
			seriesRenderer.setDisplayChartValues(false);
		}

		return ChartFactory.getBarChartView(context, buildBarDataset(new String[] { title }, values), renderer,
				org.achartengine.chart.BarChart.Type.DEFAULT);
	}

	@Override
	public Object execute(Context context, String currentMonth, JSONArray dayJsonArray, StatisticsChartActivity.GetTextViewListener getTextViewListener) {
		// Returns null; the bar chart is only produced by the typed overload above.
		return null;
	}

}
