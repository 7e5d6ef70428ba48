/*
 * Response bean for a second-hand vehicle booking whose detail carries only an id string.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class BookingSecondhandVehicleBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String id;
	}
}
