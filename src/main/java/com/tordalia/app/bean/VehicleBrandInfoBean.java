/*
 * Holds the brand list answer. Each BrandInfo carries an id, a name, a logo path and the index
 * letter used to group brands in a lettered list.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * Car brands; logoPath is relative to the vehicle picture URL, sortTag is the index letter.
 */
public class VehicleBrandInfoBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<BrandInfo> dataList;
	}

	/**
	 * Holds one brand from the list exactly as it arrives, with no parsing or defaults.
	 */
	public static class BrandInfo {
		public String id;
		public String name;
		public String logoPath;
		/**
		 * Must not be null: callers trim it; blank or "0" is indexed under "#".
		 */
		public String sortTag;
	}
}
