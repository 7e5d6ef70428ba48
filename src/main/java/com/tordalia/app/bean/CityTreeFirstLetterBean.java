/*
 * Response bean grouping cities under first letters in detail.letterList, plus a separate
 * currentCity entry. Each letter group holds its own list of CityInfo.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class CityTreeFirstLetterBean extends OFBaseBean {
	
	
	public Detail detail;
	
	public static class Detail {
		public ArrayList<ProvinceInfo> letterList;
		public CityInfo currentCity;
	}
	
	public static class ProvinceInfo {
		public String       letter;
		public ArrayList<CityInfo> cityList;
	}
	
	public static class CityInfo {
		public String provinceId;
		public String cityId;
		public String cityName;
		/**
		 * Held as a string, so it must be parsed before any numeric sort.
		 */
		public String displayOrder;
	}
}
