/*
 * Holds one latitude and longitude pair as strings. Check detail for null before reading them.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * Where the car was at a given time; detail is absent when no position is known.
 */
public class PositionBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String latitude;
		public String longitude;
	}
}
