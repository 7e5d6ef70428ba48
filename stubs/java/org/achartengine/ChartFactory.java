// Stand-in for achartengine's ChartFactory (the library is served by no registry): makes the plain chart
// view over the dataset and renderer the app builds.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public final class ChartFactory {
	private ChartFactory() {
	}

	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		check(dataset, renderer);
		return new GraphicalView(context, GraphicalView.Kind.LINE, dataset, renderer);
	}

	/**
	 * The type is ignored; every bar chart here draws its series side by side.
	 */
	public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		check(dataset, renderer);
		return new GraphicalView(context, GraphicalView.Kind.BAR, dataset, renderer);
	}

	public static GraphicalView getRangeBarChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		check(dataset, renderer);
		return new GraphicalView(context, GraphicalView.Kind.BAR, dataset, renderer);
	}

	/** Every series needs its own series renderer. */
	private static void check(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		if (dataset == null || renderer == null || dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
			throw new IllegalArgumentException("Dataset and renderer should be not null and should have the same number of series");
		}
	}
}
