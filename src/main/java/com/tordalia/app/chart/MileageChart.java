package com.tordalia.app.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.tordalia.app.ui.activity.StatisticsChartActivity;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.TreeMap;

import org.achartengine.ChartFactory;
import org.achartengine.model.RangeCategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a range-bar chart of daily mileage for one month from a JSON array of day/dayMile objects
 * and reports the total and daily average through the listener. execute seeds a sorted map with
 * zero entries for days 01 to 11, stores each parsed entry in it, and formats the sum and average
 * for setTextView. It then turns every map entry into a bar from 0 to its value. Parse failures
 * and an empty array are reported through error().
 */
public class MileageChart extends AbstractChart {
	private static final String TAG = "MileageChart";

	public String getName() {
		return "OilConsumptionDayChart";
	}

	public String getDesc() {
		return "OilConsumptionDayChart（range bar）";
	}

	public Object execute(Context context,String currentDate,JSONArray list,StatisticsChartActivity.GetTextViewListener textViewListener) {
		Map<String, Double> map = new TreeMap<String, Double>();
		// Keys are currentDate plus "-01" to "-11". The TreeMap orders them as strings, so the
		// padding keeps "-02" before "-10". Data days must use the same format to replace a seed
		// instead of adding another bar.
		for (int i = 1; i <= 11; i++) {
			map.put(currentDate+"-"+( i < 10 ? "0" + i : i), 0.0);
		}

		int size = list.length();
		Double maxValue = 0.0;
		float sumMile = 0;

		// A failing entry is skipped after error() but still counts in size, so it lowers the
		// average.
		for (int i = 0; i < size; i++) {
			try {
		
				JSONObject object = list.getJSONObject(i);
				String day = object.getString("day");
				String mile = object.getString("dayMile");
				// A non-numeric dayMile throws NumberFormatException, which is reported like a
				// JSON error below.
				Double mileD = Double.parseDouble(mile);

				sumMile += mileD;
				
				if (mileD > maxValue) {
					maxValue = mileD;
				}

				// Either way, the day's mileage is stored under its key.
				if (map.containsKey(day)) {
					map.put(day, mileD);
				} else {
					map.put(day, mileD);
				}
			} catch (JSONException e) {
				textViewListener.error();
				e.printStackTrace();
			} catch (NumberFormatException e) {
				textViewListener.error();
				e.printStackTrace();
			}
		}
		// 日均里程
		DecimalFormat df = new DecimalFormat("########0.0");
		// For an empty array this is 0/0 in float, which is NaN; error() is also called below in
		// that case.
		float avgMile = sumMile / size;
		try {
			// The pattern keeps one decimal and at least one integer digit, so 1234.56 becomes
			// "1234.6".
			String sumMileString = df.format(sumMile);
			String avgMileString = df.format(avgMile);
			textViewListener.setTextView(sumMileString+"Km", avgMileString+"Km");
		} catch (Exception e) {
			e.printStackTrace();
			textViewListener.error();
		}

		if (size == 0) {
			textViewListener.error();
		}

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		RangeCategorySeries series = new RangeCategorySeries("日里程");
		// Bars follow the sorted key order, and each one spans from 0 to that day's mileage.
		for (String key : map.keySet()) {
			series.add(0, map.get(key));
		}
		dataset.addSeries(series.toXYSeries());// 数据集合
		/*
		 * 每日里程 的区间（范围）条形图表示
		 */
		int[] colors = new int[] { Color.BLUE };
		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
		// The y axis tops out at the peak mileage, or at 100 when every value is 0, so the axis
		// still has a range.
		setChartSettings(renderer, currentDate + "里程统计", "时间（日）", "总里程（Km）", 0, map.size(), 0, maxValue == 0.0 ? 100 : maxValue,
				Color.GRAY, Color.LTGRAY);

		// The pan limits match the visible range, and panning and zoom are also switched off.
		renderer.setPanLimits(new double[] { 0, map.size(), 0, maxValue == 0.0 ? 100 : maxValue });
		renderer.setBarSpacing(0.5);
		renderer.setPanEnabled(false, false);
		renderer.setZoomEnabled(false, false);
		renderer.setXLabels(11);
		renderer.setYLabels(10);
		renderer.setMarginsColor(0x00FFFFFF);
		renderer.setAxesColor(0xFF303030);
		renderer.setLabelsColor(0xFF303030);
		renderer.setMargins(new int[] { 40, 40, 10, 10 });
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setZoomEnabled(false, false);

		// There is only one series, so index 0 is the mileage renderer. Its gradient runs from
		// blue at value 0 to green at value 10.
		SimpleSeriesRenderer	r = renderer.getSeriesRendererAt(0);
		r.setDisplayChartValues(false);
		r.setChartValuesTextSize(12);
		r.setChartValuesSpacing(3);
		r.setGradientEnabled(true);
		r.setGradientStart(0, Color.BLUE);
		r.setGradientStop(10, Color.GREEN);
		

		return ChartFactory.getRangeBarChartView(context, dataset, renderer, org.achartengine.chart.BarChart.Type.DEFAULT);
	}

}
