// Stand-in for achartengine's BarChart (the library is served by no registry): only its Type, which the
// app passes to ChartFactory; the drawing is in org.achartengine.GraphicalView.
package org.achartengine.chart;

public final class BarChart {
	private BarChart() {
	}

	/** DEFAULT: the bars of several series stand side by side. */
	public enum Type {
		/**
		 * achartengine also has STACKED, which this stub lacks.
		 */
		DEFAULT
	}
}
