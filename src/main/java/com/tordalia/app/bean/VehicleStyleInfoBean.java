/*
 * Holds one series' styles with their model year, the maker's suggested price and the dealer's
 * price, all as text.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * Styles of a car series with their prices.
 */
public class VehicleStyleInfoBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<Style> dataList;
	}

	public static class Style {
		public String styleId;
		public String styleName;
		public String styleYear; // 年款
		public String recommondPrice; // 厂商指导价
		public String merchantPrice; // 经销商价格
	}
}
