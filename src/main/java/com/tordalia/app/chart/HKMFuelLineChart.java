package com.tordalia.app.chart;

import android.content.Context;
import android.view.View;

import com.tordalia.app.ui.activity.StatisticsChartActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;

/**
 * Draws a line chart of fuel use per 100 km across a month, plus two one-point series marking the
 * highest and lowest day. execute copies day numbers and values into parallel arrays and tracks
 * the max and min entries. It derives the axis bounds from them and passes three index-aligned
 * x/value pairs, colors and circle markers to AbstractChart helpers. With no data it plots a
 * single zero point on a default 10-by-10 frame.
 */
public class HKMFuelLineChart extends AbstractChart {

	public String getName() {
		return "HKMFuelLineChart";
	}

	public String getDesc() {
		return "百公里油耗";
	}

	/**
	 * 
	 * @param context
	 * @param mData
	 * @param curDate 当前时间
	 * @return
	 */
	public View execute(Context context, List<StatisticsChartActivity.StatisticData> mData, Date curDate) {
		SimpleDateFormat yearf = new SimpleDateFormat("M");
		String curDateString = yearf.format(curDate);

		int mDataCount = mData.size();
		String title = "百公里油耗";
		double[] daysCurrent = new double[mDataCount];
		double[] values = new double[mDataCount];
		// The marker arrays hold one point when data exists and none when it is empty, so the
		// highest and lowest series draw nothing for an empty month.
		double[] daysMax = new double[mDataCount == 0 ? 0 : 1];
		double[] valuesMax = new double[mDataCount == 0 ? 0 : 1];
		double[] daysMin = new double[mDataCount == 0 ? 0 : 1];
		double[] valuesMin = new double[mDataCount == 0 ? 0 : 1];

		XYMultipleSeriesRenderer renderer = buildRenderer(new int[] { 0xFF4F7EB9, 0xFFFF6600, 0xFF4AA102 }, new PointStyle[] {
				PointStyle.CIRCLE, PointStyle.CIRCLE, PointStyle.CIRCLE });

		renderer.setPointSize(3f);

		// All three series use filled circles.
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);
			seriesRenderer.setFillPoints(true);
		}

		double xMin = 0;
		double xMax = 10;
		double yMin = 0;
		double yMax = 10;
		int length1 = 10;

		if (mDataCount <= 0) {
			// For an empty month, one point at the origin keeps the main series non-empty.
			daysCurrent = new double[1];
			values = new double[1];
			daysCurrent[0] = 0;
			values[0] = 0;
			xMin = 0;
			xMax = 10;
			yMin = 0;
			yMax = 10;
			length1 = 10;
		} else {
			// Both start at the first entry; the strict comparisons below mean ties keep the
			// earliest day as max or min.
			StatisticsChartActivity.StatisticData maxSa = mData.get(0);
			StatisticsChartActivity.StatisticData minSa = mData.get(0);

			for (int i = 0; i < mDataCount; i++) {
				StatisticsChartActivity.StatisticData sa = mData.get(i);

				// x is the day of month, so each point sits at its calendar day.
				daysCurrent[i] = sa.day.getDate();
				values[i] = sa.hKMFuel;

				if (sa.hKMFuel > maxSa.hKMFuel) {
					maxSa = sa;
				}
				if (sa.hKMFuel < minSa.hKMFuel) {
					minSa = sa;
				}
			}

			xMin = 0;// 横坐标
			// The x range stays 0 to 10 for early-month data and widens to the last day otherwise,
			// which assumes entries are ordered by day.
			if (daysCurrent[mDataCount - 1] > 10) {
				xMax = daysCurrent[mDataCount - 1];
			}

			// The lower bound sits 2 below the minimum but never under 0: a minimum of 6.5 gives
			// 4.5, and 1.2 gives 0. The upper bound is the maximum plus 2.
			if (minSa.hKMFuel > 2) {
				yMin = minSa.hKMFuel - 2;
			} else {
				yMin = 0;
			}

			yMax = maxSa.hKMFuel + 2;

			// The label span is the last day plus 2; for example, day 28 gives 30, so the step is
			// 3.
			length1 = (int) (daysCurrent[mDataCount - 1] + 2);

			daysMax[0] = maxSa.day.getDate();
			valuesMax[0] = maxSa.hKMFuel;
			daysMin[0] = minSa.day.getDate();
			valuesMin[0] = minSa.hKMFuel;
		}

		renderer.setXLabels(0);
		renderer.setYLabels(10);

		setDefalutRenderer(renderer, context);
		// The x axis ends one unit past xMax.
		setChartSettings(renderer, curDateString + "月 百公里油耗趋势图", "日期(日)", "百公里油耗(升/百公里)", xMin, xMax + 1, yMin, yMax, -1, -1);

		int step = length1 > 10 ? length1 / 10 : 1;
		for (int i = 1; i < length1 + 1; i++) {
			// Labels stop at day 31 whatever the span.
			if(i<=31){
				renderer.addXTextLabel(i, "" + (i % step == 0 ? i : ""));
			}
		}

		List<double[]> dates = new ArrayList<double[]>();
		List<double[]> values1 = new ArrayList<double[]>();
		// Index 0, 1 and 2 of both lists line up with the titles "百公里油耗", "最高点" and "最低点" and with
		// the three colors in that order.
		dates.add(daysCurrent);
		dates.add(daysMax);
		dates.add(daysMin);
		values1.add(values);
		values1.add(valuesMax);
		values1.add(valuesMin);
		return ChartFactory.getLineChartView(context, buildDataset(new String[] { title, "最高点", "最低点" }, dates, values1), renderer);
	}

	@Override
	public Object execute(Context context, String currentMonth, JSONArray dayJsonArray, StatisticsChartActivity.GetTextViewListener getTextViewListener) {
		// Returns null; the line chart is only produced by the typed overload above.
		return null;
	}

}
