// Stand-in for achartengine's RangeCategorySeries (the library is served by no registry): a titled list of
// (minimum, maximum) ranges, one per category.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class RangeCategorySeries extends CategorySeries {
	private final List<Double> minimums = new ArrayList<Double>();

	public RangeCategorySeries(String title) {
		super(title);
	}

	public void add(double minimum, double maximum) {
		super.add(maximum);
		minimums.add(minimum);
	}

	/** The ranges as points: category i (0-based) at x = i + 1, from its minimum up to its maximum. */
	@Override
	public XYSeries toXYSeries() {
		XYSeries series = new XYSeries(getTitle());
		for (int i = 0; i < getItemCount(); i++) {
			series.addRange(i + 1, minimums.get(i), getValue(i));
		}
		return series;
	}
}
