/*
 * Gives the chart classes shared helpers around achartengine. buildDataset and buildBarDataset
 * turn arrays of numbers into datasets. buildRenderer and buildBarRenderer make one series
 * renderer per colour. setChartSettings fixes titles, axis ranges and colours, and
 * setDefalutRenderer applies the common look. A subclass builds its values, then a renderer, then
 * applies the settings and the look, and hands both to ChartFactory.
 */
package com.tordalia.app.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.tordalia.app.ui.activity.StatisticsChartActivity;

import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;

/**
 * Base of the statistics charts: builds the achartengine datasets and renderers the charts
 * draw.
 */
public abstract class AbstractChart {

	/**
	 * Builds the chart of one month from the day list of a statistics answer.
	 */
	public abstract Object execute(Context context, String currentMonth, JSONArray dayJsonArray,
			StatisticsChartActivity.GetTextViewListener getTextViewListener);

	/**
	 * One xy series per title; xValues and yValues hold each series' points in the same order.
	 */
	protected XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues, List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			// xValues and yValues need an entry for each title, and each y array must be at least
			// as long as its x array, or get throws.
			double[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			for (int k = 0; k < xV.length; k++) {
				// Points are added in array order, so a line chart joins them in that order.
				series.add(xV[k], yV[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	/** A line renderer with one series renderer per colour and point style. */
	protected XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// Fixed sizes go on first; setDefalutRenderer, when called after this, replaces them with
		// sizes scaled by screen density.
		setTextSizes(renderer);
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			// styles must have at least as many entries as colors, since it is indexed by the same
			// i.
			r.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/** One category series per title; bar i of a series stands at x = i + 1. */
	protected XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> values) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length; i++) {
			CategorySeries series = new CategorySeries(titles[i]);
			for (double value : values.get(i)) {
				series.add(value);
			}
			// toXYSeries gives the values x positions 1, 2, 3 and so on, so for a 31-day month the
			// bars sit at x 1 to 31.
			dataset.addSeries(series.toXYSeries());
		}
		return dataset;
	}

	/** A bar renderer with one series renderer per colour. */
	protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		setTextSizes(renderer);
		// The renderers are added in colour order, so colour k draws dataset series k.
		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
		// Axis ranges set here stay fixed on screen because setDefalutRenderer turns off panning
		// and zooming.
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}

	/**
	 * The look the app's charts share: text sized for the screen density, drawn over the screen's
	 * own background (transparent margins), a grid, and no panning or zooming.
	 */
	protected void setDefalutRenderer(XYMultipleSeriesRenderer renderer, Context context) {
		// density converts the dp sizes below to pixels; at density 2 the title is 32 px and the
		// left margin 80 px.
		float density = context.getResources().getDisplayMetrics().density;
		renderer.setChartTitleTextSize(16 * density);
		renderer.setAxisTitleTextSize(12 * density);
		renderer.setLabelsTextSize(11 * density);
		renderer.setLegendTextSize(11 * density);
		// achartengine reads the margins as top, left, bottom, right; the wide left margin leaves
		// room for the right-aligned y labels.
		renderer.setMargins(new int[] { (int) (30 * density), (int) (40 * density), (int) (20 * density), (int) (10 * density) });
		renderer.setMarginsColor(Color.argb(0, 255, 255, 255));
		renderer.setShowGrid(true);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		// With pan and zoom off, a touch cannot shift the axis ranges set by setChartSettings.
		renderer.setPanEnabled(false, false);
		renderer.setZoomEnabled(false, false);
	}

	/**
	 * Sizes are in raw pixels, so on a dense screen they look small until setDefalutRenderer
	 * replaces them.
	 */
	private void setTextSizes(XYMultipleSeriesRenderer renderer) {
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);
	}
}
