/*
 * Holds the answer listing one series' styles for the style picker. Each style carries an id, a
 * name, a displacement and a transmission code.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * Styles of a car series for the style picker.
 */
public class VehicleStyleBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<VehicleStyle> dataList;
	}

	public static class VehicleStyle {
		public String styleId;
		public String styleName;
		public String displacement; // 排量
		public String transmissionType; // 变速箱类型编码
	}
}
