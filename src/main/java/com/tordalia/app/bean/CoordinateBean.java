/*
 * Response bean holding a list of coordinate points under detail, which callers read by index
 * through getLoc.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class CoordinateBean extends OFBaseBean {
	public Detail detail;

	public static class Loc {
		public double longitude;
		public double latitude;

		/**
		 * Takes latitude first and then longitude, the reverse of the field order.
		 */
		public Loc(double latitude, double longitude) {
			this.longitude = longitude;
			this.latitude = latitude;
		}
	}

	public static class Detail {
		public ArrayList<Loc> coordinate;
	}

	/**
	 * Returns null when detail or its list is missing, or when nextInt is not below the size. For
	 * example, with 3 points getLoc(3) gives null.
	 */
	public Loc getLoc(int nextInt) {
		if (detail != null && detail.coordinate != null && detail.coordinate.size() > nextInt)
			return detail.coordinate.get(nextInt);
		return null;
	}
}
