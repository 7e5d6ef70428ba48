/*
 * Response bean listing POI grid entries under detail.dataList, each with a name, record id, image
 * URL and category id.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class POIGridViewBean extends OFBaseBean {
	public Detail detail;
	public static class Detail {
		public ArrayList<POIGridView> dataList;
	}
	
	public static class POIGridView {
		public String name;
		public String recdId;
		public String imageURL;
		public String categoryId;
	}
}
