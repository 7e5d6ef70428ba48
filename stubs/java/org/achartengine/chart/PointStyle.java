// Stand-in for achartengine's PointStyle (the library is served by no registry): how a line chart marks
// its data points.
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * Only CIRCLE exists here; achartengine has more point styles.
	 */
	CIRCLE
}
