/*
 * Holds two coordinate pairs as strings, so check each for empty text before parsing it into a
 * point.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * Start and end point of a pick-me-up request; coordinates are text, empty when unknown.
 */
public class PickMeUpDetailBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String fromLat;
		public String fromLon;
		public String toLat;
		public String toLon;
	}
}
