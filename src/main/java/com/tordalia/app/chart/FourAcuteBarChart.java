/*
 * Draws one month of daily emergency-action counts as grouped bars. It sizes four zeroed arrays to
 * the month's length and fills each from a day record by its day of month. It tracks the largest
 * count for the y axis, then builds the renderer, applies the common look and settings, and
 * returns achartengine's bar view. The inherited JSON entry point is not used by this chart.
 */
package com.tordalia.app.chart;

import android.content.Context;
import android.view.View;

import com.tordalia.app.bean.VehicleFourEmerSummaryChartBean;
import com.tordalia.app.ui.activity.StatisticsChartActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONArray;

/**
 * Bar chart of the four emergency actions (rapid acceleration, rapid deceleration, hard braking,
 * sharp turning) per day of one month: one series per action, bar i = day i.
 */
public class FourAcuteBarChart extends AbstractChart {

	/**
	 * Order matters: TITLES[i] names the series filled from counts[i] in execute and is drawn in
	 * the i-th colour.
	 */
	public static final String[] TITLES = { "急加速", "急减速", "急刹车", "急转弯" };

	/**
	 * @param days
	 *            the month's days (day "yyyy-MM-dd" and the four counts); days that cannot be read
	 *            are left out
	 * @param curDate
	 *            a day of the month shown
	 */
	public View execute(Context context, List<VehicleFourEmerSummaryChartBean.FourEmer> days, Date curDate) {
		Calendar month = Calendar.getInstance();
		month.setTime(curDate);
		// getActualMaximum gives this month's real length, for example 29 for a leap February, so
		// there is one slot per day; days with no record stay 0.
		int length = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		List<double[]> values = new ArrayList<double[]>();
		for (int i = 0; i < TITLES.length; i++) {
			values.add(new double[length]);
		}
		double maxValue = 0;
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		Calendar day = Calendar.getInstance();
		for (VehicleFourEmerSummaryChartBean.FourEmer fe : days) {
			try {
				day.setTime(formater.parse(fe.day));
			} catch (Exception e) {
				// A record whose date does not parse is skipped rather than failing the whole
				// chart.
				continue;
			}
			// The day of month minus one gives the slot: a date ending in -05 fills index 4, drawn
			// at x = 5.
			int j = day.get(Calendar.DAY_OF_MONTH) - 1;
			String[] counts = { fe.rapidAccNum, fe.rapidDecNum, fe.brakeNum, fe.turnNum };
			for (int i = 0; i < counts.length; i++) {
				values.get(i)[j] = count(counts[i]);
				// The maximum is taken over all four series, so every series shares one y scale.
				maxValue = Math.max(maxValue, values.get(i)[j]);
			}
		}
		XYMultipleSeriesRenderer renderer = buildBarRenderer(new int[] { 0xFF4F7EB9, 0xFF7EB94F, 0xFFE5A33B, 0xFFD9534F });
		// This is called after buildBarRenderer, so its density-scaled text sizes win over the
		// fixed ones.
		setDefalutRenderer(renderer, context);
		// The x axis runs to length + 0.5 so the last bar is not clipped. The y axis tops out at
		// maxValue + 2, so a busiest day of 7 gives an axis from 0 to 9. The -1 colours are opaque
		// white.
		setChartSettings(renderer, new SimpleDateFormat("M").format(curDate) + "月 每日四急统计柱图", "日期(日)", "次数", 0, length + 0.5, 0,
				maxValue + 2, -1, -1);
		// Zero turns off the automatic x labels, leaving only the text labels added below.
		renderer.setXLabels(0);
		renderer.setBarSpacing(0.4);
		// Labels thin out in long months: 31 days give step 3, labelling 3, 6, …, 30, and 28 days
		// give step 2. Ten days or fewer label every bar.
		int step = length > 10 ? length / 10 : 1;
		for (int i = 1; i <= length; i++) {
			renderer.addXTextLabel(i, "" + (i % step == 0 ? i : ""));
		}
		return ChartFactory.getBarChartView(context, buildBarDataset(TITLES, values), renderer, org.achartengine.chart.BarChart.Type.DEFAULT);
	}

	/** A count that is not a number counts as 0. */
	public static int count(String s) {
		try {
			// trim allows spaces around the digits, so " 5 " gives 5. Null, empty or non-digit
			// text throws inside the try and becomes 0.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public Object execute(Context context, String currentMonth, JSONArray dayJsonArray, StatisticsChartActivity.GetTextViewListener getTextViewListener) {
		return null;
	}
}
