/*
 * Response bean that nests stores under cities. detail.cityList holds each city, and each city
 * holds its storeList. A store carries its own ids, its carrier and department ids, and rescue,
 * sale and service phones.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class GetCityStoreListBean extends OFBaseBean {

	public Detail detail;
	

	public static class Detail {
		public ArrayList<City> cityList;
	}
	
	public static class City {
		public String cityId;
		public String cityName;
		public ArrayList<Store> storeList;
	}
	
	public static class Store {
		public String storeId;
		public String storeName;
		public String carrierDeptName;
		public String carrierDeptId;
		public String carrierId;
		public String rescuePhone;
		public String salePhone;
		public String servicePhone;
	}
}
