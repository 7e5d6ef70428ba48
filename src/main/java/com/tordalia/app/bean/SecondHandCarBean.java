/*
 * One bean serves two replies. A list reply fills vehicleList and a detail reply fills the other
 * fields, so the part the reply does not use stays null.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * Second-hand cars: the list reply fills vehicleList, the detail reply the other fields.
 */
public class SecondHandCarBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<SecondHandCar> vehicleList;

		public String[] picUrl;
		public String productName;
		public String mobilephone;
		public String displacement;
		public String color;
		/**
		 * The price is in units of 万 (ten thousand yuan), so "12.5" means 125,000 yuan.
		 */
		public String price; // 售价（万）
		public String marketPrice; // 新车价（万）
		public String licenseDate; // 上牌日期
		public String age; // 车龄（年）
		public String distanceRun; // 行驶里程（公里）
		public String transmissionType; // 变速箱类型编码
		public String driveType; // 驱动方式下标
		public String innerColor;
		public String producingArea;
		public String producingDate;
		public String deptId; // 所属商家ID
		public String source; // 商家来源
		public String vehicleDesc; // 车况描述（卖家填写）
	}

	public static class SecondHandCar {
		public String recUid;
		public String picUrl;
		public String productName;
		/**
		 * Same unit as the detail price, so "8" here is 80,000 yuan.
		 */
		public String price; // 售价（万）
		public String publishTime; // yyyy-MM-dd HH:mm:ss
		public String age; // 车龄（年）
		public String distanceRun; // 行驶里程（公里，数字）
	}
}
