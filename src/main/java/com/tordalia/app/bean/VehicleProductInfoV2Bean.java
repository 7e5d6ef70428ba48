/*
 * Holds a list of vehicle series entries whose level, image, displacement, price range and gallery
 * count all arrive as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class VehicleProductInfoV2Bean extends OFBaseBean {
	public static class SeriesInfo {
		public String id;
		public String level;
		public String name;
		public String parentName;
		public String imageUrl;
		public String displacementList;
		public String priceRange;
		public String galleryCount;
	}

	public static class Detail {
		public ArrayList<SeriesInfo> dataList;

	}

	public Detail detail;
}
