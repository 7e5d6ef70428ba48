/*
 * Holds the reply's province list two levels deep, each ProvinceInfo holding its list of CityInfo.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * Province and city tree, provinces in server order, each with its cities.
 */
public class CityBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<ProvinceInfo> provinceList;
	}

	public static class ProvinceInfo {
		/**
		 * Ids are strings, so compare them with equals and not ==.
		 */
		public String provinceId;
		public String provinceName;
		public ArrayList<CityInfo> cityList;
	}

	public static class CityInfo {
		public String cityId;
		public String cityName;
	}
}
