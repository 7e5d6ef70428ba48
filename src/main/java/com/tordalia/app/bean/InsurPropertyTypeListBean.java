/*
 * Response bean listing insurance property types by id and name under detail.dataList.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class InsurPropertyTypeListBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<PropertyType> dataList;
	}

	public static class PropertyType {
		public String id;
		public String name;
		/**
		 * Defaults to false for each entry unless the response or a caller sets it.
		 */
		public boolean selected = false;
	}
}
