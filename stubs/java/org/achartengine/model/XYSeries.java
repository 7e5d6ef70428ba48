// Stand-in for achartengine's XYSeries (the library is served by no registry): a titled list of (x, y)
// points; a series made from a RangeCategorySeries also keeps the low end of each range.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
	private final String title;
	private final List<double[]> points = new ArrayList<double[]>();
	private boolean range;

	public XYSeries(String title) {
		this.title = title;
	}

	public void add(double x, double y) {
		// Points keep the order they were added in and may repeat an x; achartengine's XYSeries
		// keeps its points sorted by x.
		points.add(new double[] { x, y, 0 });
	}

	void addRange(double x, double low, double high) {
		range = true;
		points.add(new double[] { x, high, low });
	}

	public String getTitle() {
		return title;
	}

	public int getItemCount() {
		return points.size();
	}

	public double getX(int index) {
		return points.get(index)[0];
	}

	public double getY(int index) {
		return points.get(index)[1];
	}

	/** True for a series of ranges (getLow to getY). */
	public boolean isRange() {
		return range;
	}

	/** The low end of the range at index (0 for a plain series). */
	public double getLow(int index) {
		return points.get(index)[2];
	}
}
