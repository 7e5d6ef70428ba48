/*
 * Holds the styles of a series for the vehicle edit form. It has the same four fields as
 * VehicleStyleBean but is a separate type.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * Styles of a car series for the vehicle edit form.
 */
public class VehicleStyleNewListBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<StyleInfo> dataList;
	}

	public static class StyleInfo {
		public String styleId;
		public String styleName;
		public String displacement; // 排量
		public String transmissionType; // 变速箱类型编码
	}
}
