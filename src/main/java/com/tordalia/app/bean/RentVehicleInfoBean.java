/*
 * Holds one rental car's pictures, prices, terms and dealer data. Codes and prices stay as text.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * Detail of one rental car.
 */
public class RentVehicleInfoBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		/**
		 * An array of picture addresses, whereas RentVehicleListBean.Info.picUrl is a single
		 * string.
		 */
		public String[] picUrl;
		public String mobilephone;
		public String dailyRentPrice; // 日租金
		public String monthRentPrice; // 月租金
		public String color;
		public String engineDisplacement; // 排量，带T的原样显示，否则加L
		public String transmissionType; // 变速箱类型编码
		public String cityName;
		public String deptName;
		public String deposit; // 押金
		public String timeoutPrice; // 超时费
		public String mileoutPrice; // 超里程费
		public String driveMode; // 驱动方式编码
		public String vehicleDesc;
	}
}
