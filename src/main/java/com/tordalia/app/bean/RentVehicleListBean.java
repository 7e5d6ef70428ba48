/*
 * Holds one page of rental cars under detail. Each Info is a list row identified by recUid, with
 * prices and displacement kept as text.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * One page of rental cars.
 */
public class RentVehicleListBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<Info> vehicleList;
	}

	public static class Info {
		public String recUid;
		public String picUrl;
		public String productName;
		public String dailyRentPrice; // 日租金
		public String color;
		public String deptName;
		public String engineDisplacement; // 排量
	}
}
